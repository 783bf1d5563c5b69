/*
 * Binder-side half of the agent service IPC. Each transaction code maps to one AgentService
 * method, and that method's arguments are read from the request parcel in a fixed order.
 * Subclasses supply the AgentService methods. The constructor registers the instance under the
 * interface descriptor, so asInterface returns the object itself in the same process and a
 * CapptainServiceProxy wrapper across processes. Only getSdkKey and getInfo write a reply; every
 * other call leaves the reply parcel untouched.
 */
package com.evriza.capptain;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for stubs implementations
 *
 */
public abstract class CapptainServiceStub extends Binder implements AgentService {

    /**
     * Attaching under the descriptor is what lets queryLocalInterface find this object. Without
     * it, in-process callers would always get a proxy and pay for marshalling.
     */
    public CapptainServiceStub() {
        super();
        attachInterface(this, "com.evriza.capptain.ICapptainService");
    }

    /**
     * A null binder gives null, and a local binder registered under the descriptor gives the stub
     * itself. Anything else, including a local interface that is not an AgentService, is wrapped
     * in a CapptainServiceProxy.
     */
    public static AgentService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        } else {
            IInterface iInterface = iBinder.queryLocalInterface("com.evriza.capptain.ICapptainService");
            if (iInterface != null && iInterface instanceof AgentService) {
                return (AgentService)iInterface;
            } else {
                return new CapptainServiceProxy(iBinder);
            }
        }
    }

    @Override
    public IBinder asBinder() {
        // The stub is its own binder, so asBinder and asInterface round-trip to the same object
        // locally.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel parcelIn, Parcel parcelOut, int flags) throws RemoteException {
        // Each case reads fields in the exact order the sender writes them; reordering one read
        // shifts every value after it. A nullable Bundle or parcelable travels as an int flag (0
        // for null, anything else for present), followed by the object only when present.
        switch (code) {
            case 1:
                // Rejects a parcel whose leading interface token is not this descriptor. The
                // string must therefore be identical here, in attachInterface and on the writing
                // side.
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String startName = parcelIn.readString();
                Bundle startExtras;
                // Example: a flag of 0 yields null extras and nothing more is read; a flag of 1
                // makes Bundle.CREATOR consume the bundle that follows.
                if (0 != parcelIn.readInt()) {
                    startExtras = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    startExtras = null;
                }

                // Nothing is written to the reply parcel for this call.
                this.startActivity(startName, startExtras);
                return true;
            case 2:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                this.endActivity();
                return true;
            case 3:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String updateName = parcelIn.readString();
                Bundle updateExtras;
                if (0 != parcelIn.readInt()) {
                    updateExtras = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    updateExtras = null;
                }

                this.sendEvent(updateName, updateExtras);
                return true;
            case 4:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String signature = parcelIn.readString();
                this.stopJob(signature);
                return true;
            case 5:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String sendName = parcelIn.readString();
                Bundle sendExtras;
                if (0 != parcelIn.readInt()) {
                    sendExtras = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    sendExtras = null;
                }

                this.sendSessionEvent(sendName, sendExtras);
                return true;
            case 6:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String sendDeviceName = parcelIn.readString();
                Bundle sendDeviceExtras;
                if (0 != parcelIn.readInt()) {
                    sendDeviceExtras = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    sendDeviceExtras = null;
                }

                this.startJob(sendDeviceName, sendDeviceExtras);
                return true;
            case 7:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                // Two strings precede the optional bundle here, so the flag is the third value
                // read.
                String targetDeviceId = parcelIn.readString();
                String targetPayload = parcelIn.readString();
                Bundle targetExtras;
                if (0 != parcelIn.readInt()) {
                    targetExtras = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    targetExtras = null;
                }

                this.sendJobEvent(targetDeviceId, targetPayload, targetExtras);
                return true;
            case 8:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String removeName = parcelIn.readString();
                Bundle removeExtras;
                if (0 != parcelIn.readInt()) {
                    removeExtras = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    removeExtras = null;
                }

                this.sendError(removeName, removeExtras);
                return true;
            case 9:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String cancelName = parcelIn.readString();
                Bundle cancelExtras;
                if (0 != parcelIn.readInt()) {
                    cancelExtras = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    cancelExtras = null;
                }

                this.sendSessionError(cancelName, cancelExtras);
                return true;
            case 10:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String removeDeviceId = parcelIn.readString();
                String removePayload = parcelIn.readString();
                Bundle removeDeviceExtras;
                if (0 != parcelIn.readInt()) {
                    removeDeviceExtras = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    removeDeviceExtras = null;
                }

                this.sendJobError(removeDeviceId, removePayload, removeDeviceExtras);
                return true;
            case 11:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                Bundle options;
                if (0 != parcelIn.readInt()) {
                    options = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    options = null;
                }

                this.sendMessage(options);
                return true;
            case 12:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String registerDeviceName = parcelIn.readString();
                String registerDeviceKey = parcelIn.readString();
                String registerDeviceValue = parcelIn.readString();
                // Three plain strings and no bundle flag; readString hands back null strings as
                // null.
                this.sendToDevice(registerDeviceName, registerDeviceKey, registerDeviceValue);
                return true;
            case 13:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                // One of the two codes with a reply: writeNoException goes first, so the caller's
                // reply reading sees a clean status before the string.
                String appId = this.getSdkKey();
                parcelOut.writeNoException();
                parcelOut.writeString(appId);
                return true;
            case 14:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                Bundle defaults;
                if (0 != parcelIn.readInt()) {
                    defaults = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    defaults = null;
                }

                this.sendAppInfo(defaults);
                return true;
            case 15:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                Bundle currentOptions = this.getInfo();
                parcelOut.writeNoException();
                // The reply follows the request convention: an int flag, then the bundle only when
                // it is non-null, written with flag 1, the return-value write flag.
                if (currentOptions != null) {
                    parcelOut.writeInt(1);
                    currentOptions.writeToParcel(parcelOut, 1);
                } else {
                    parcelOut.writeInt(0);
                }

                return true;
            case 16:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String enabledName = parcelIn.readString();
                // The boolean travels as an int, and any non-zero value reads as true.
                boolean enabled = parcelIn.readInt() != 0;
                this.registerNativePush(enabledName, enabled);
                return true;
            case 17:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                String registerName = parcelIn.readString();
                String registerKey = parcelIn.readString();
                String registerValue = parcelIn.readString();
                Bundle registerExtras;
                if (0 != parcelIn.readInt()) {
                    registerExtras = (Bundle) Bundle.CREATOR.createFromParcel(parcelIn);
                } else {
                    registerExtras = null;
                }

                this.sendReachFeedback(registerName, registerKey, registerValue, registerExtras);
                return true;
            case 18:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                // Same flag-then-object layout, with the configuration type's own CREATOR doing
                // the unmarshalling.
                CapptainConfiguration configuration;
                if (0 != parcelIn.readInt()) {
                    configuration = (CapptainConfiguration) CapptainConfiguration.CREATOR.createFromParcel(parcelIn);
                } else {
                    configuration = null;
                }

                this.configure(configuration);
                return true;
            case 19:
                parcelIn.enforceInterface("com.evriza.capptain.ICapptainService");
                CapptainNativePushToken nativePushToken;
                if (0 != parcelIn.readInt()) {
                    nativePushToken = (CapptainNativePushToken) CapptainNativePushToken.CREATOR.createFromParcel(parcelIn);
                } else {
                    nativePushToken = null;
                }

                // The token-object overload of registerNativePush, separate from the
                // name-and-boolean form of code 16.
                this.registerNativePush(nativePushToken);
                return true;
            // This code equals IBinder.INTERFACE_TRANSACTION. The descriptor is written back
            // without enforceInterface, which is how the framework answers interface queries.
            case 1598968902:
                parcelOut.writeString("com.evriza.capptain.ICapptainService");
                return true;
            default:
                // Codes outside 1 to 19 fall through to Binder's own handling.
                return super.onTransact(code, parcelIn, parcelOut, flags);
        }
    }
}

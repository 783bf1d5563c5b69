/*
 * Marshals each AgentService call into a Parcel and hands it to the remote IBinder under
 * transaction codes 1 to 19, in the order the interface lists its methods. Every request starts
 * with the interface token from request(). Void calls go one-way through send, which recycles
 * their parcel. getSdkKey and getInfo instead wait for a reply parcel and read from it either the
 * result or the remote exception.
 */
package com.evriza.capptain;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Client side of the service binder in another process: writes each call to a parcel the way
 * CapptainServiceStub.onTransact reads it.
 */
public class CapptainServiceProxy implements AgentService {
    /**
     * Must equal the descriptor of the receiving stub, because each request begins with it.
     */
    private static final String DESCRIPTOR = "com.evriza.capptain.ICapptainService";

    private final IBinder remote;

    public CapptainServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * A new parcel holding the interface token the stub enforces.
     */
    private static Parcel request() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * Nullable parcelables go as an int flag (0 for null) followed by the object.
     */
    private static void writeNullable(Parcel data, Parcelable value) {
        // The flag lets the reader tell a null apart from an object: 1 means an object follows, 0
        // means nothing does.
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    /**
     * Void calls: the stub writes no reply, so none is waited for.
     */
    private void send(int code, Parcel data) throws RemoteException {
        try {
            // FLAG_ONEWAY makes transact return without waiting for the other process, so these
            // calls never see an exception thrown there.
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // The request is recycled even when transact throws, so the pooled parcel is not
            // leaked.
            data.recycle();
        }
    }

    /**
     * Layout shared by the name-and-data calls: token, name string, then the nullable bundle.
     */
    private void sendNamed(int code, String name, Bundle data) throws RemoteException {
        Parcel parcel = request();
        parcel.writeString(name);
        writeNullable(parcel, data);
        send(code, parcel);
    }

    /**
     * Same as sendNamed, with the job name written between the name and the bundle.
     */
    private void sendJobNamed(int code, String name, String jobName, Bundle data)
            throws RemoteException {
        Parcel parcel = request();
        parcel.writeString(name);
        parcel.writeString(jobName);
        writeNullable(parcel, data);
        send(code, parcel);
    }

    @Override
    public void startActivity(String name, Bundle data) throws RemoteException {
        sendNamed(1, name, data);
    }

    @Override
    public void endActivity() throws RemoteException {
        // Only the interface token is sent, since the call has no arguments.
        send(2, request());
    }

    @Override
    public void sendEvent(String name, Bundle data) throws RemoteException {
        sendNamed(3, name, data);
    }

    @Override
    public void stopJob(String name) throws RemoteException {
        Parcel parcel = request();
        parcel.writeString(name);
        send(4, parcel);
    }

    @Override
    public void sendSessionEvent(String name, Bundle data) throws RemoteException {
        sendNamed(5, name, data);
    }

    @Override
    public void startJob(String jobName, Bundle data) throws RemoteException {
        // The job name travels in the name slot of the shared layout.
        sendNamed(6, jobName, data);
    }

    @Override
    public void sendJobEvent(String name, String jobName, Bundle data) throws RemoteException {
        sendJobNamed(7, name, jobName, data);
    }

    @Override
    public void sendError(String name, Bundle data) throws RemoteException {
        sendNamed(8, name, data);
    }

    @Override
    public void sendSessionError(String name, Bundle data) throws RemoteException {
        sendNamed(9, name, data);
    }

    @Override
    public void sendJobError(String name, String jobName, Bundle data) throws RemoteException {
        sendJobNamed(10, name, jobName, data);
    }

    @Override
    public void sendMessage(Bundle data) throws RemoteException {
        Parcel parcel = request();
        writeNullable(parcel, data);
        send(11, parcel);
    }

    @Override
    public void sendToDevice(String name, String type, String content) throws RemoteException {
        Parcel parcel = request();
        parcel.writeString(name);
        parcel.writeString(type);
        parcel.writeString(content);
        send(12, parcel);
    }

    @Override
    public String getSdkKey() throws RemoteException {
        Parcel data = request();
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a blocking two-way call, unlike the one-way sends.
            remote.transact(13, data, reply, 0);
            // Rethrows an exception the service wrote into the reply before any result is read, so
            // a failure never shows up as a wrong string.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void sendAppInfo(Bundle applicationInfo) throws RemoteException {
        Parcel parcel = request();
        writeNullable(parcel, applicationInfo);
        send(14, parcel);
    }

    @Override
    public Bundle getInfo() throws RemoteException {
        Parcel data = request();
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(15, data, reply, 0);
            reply.readException();
            // Mirrors writeNullable: a 0 flag means the service returned no bundle, which gives
            // null here.
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerNativePush(String registrationId, boolean useGcm) throws RemoteException {
        Parcel parcel = request();
        parcel.writeString(registrationId);
        // The boolean travels as an int, 1 for true and 0 for false.
        parcel.writeInt(useGcm ? 1 : 0);
        send(16, parcel);
    }

    @Override
    public void sendReachFeedback(String kind, String contentId, String status, Bundle data)
            throws RemoteException {
        Parcel parcel = request();
        parcel.writeString(kind);
        parcel.writeString(contentId);
        parcel.writeString(status);
        writeNullable(parcel, data);
        send(17, parcel);
    }

    @Override
    public void configure(CapptainConfiguration configuration) throws RemoteException {
        Parcel parcel = request();
        // After the flag, the configuration writes only its app id.
        writeNullable(parcel, configuration);
        send(18, parcel);
    }

    @Override
    public void registerNativePush(CapptainNativePushToken token) throws RemoteException {
        Parcel parcel = request();
        writeNullable(parcel, token);
        send(19, parcel);
    }
}

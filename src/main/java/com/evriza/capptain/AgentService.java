package com.evriza.capptain;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls of the analytics service ("com.evriza.capptain.ICapptainService"), in transaction code
 * order: AppBinder implements them in the service, CapptainServiceProxy across processes.
 */
public interface AgentService extends IInterface {
    /* 1 */ void startActivity(String name, Bundle data) throws RemoteException;

    /* 2 */ void endActivity() throws RemoteException;

    /* 3 */ void sendEvent(String name, Bundle data) throws RemoteException;

    /* 4 */ void stopJob(String name) throws RemoteException;

    /* 5 */ void sendSessionEvent(String name, Bundle data) throws RemoteException;

    /* 6 */ void startJob(String jobName, Bundle data) throws RemoteException;

    /* 7 */ void sendJobEvent(String name, String jobName, Bundle data) throws RemoteException;

    /* 8 */ void sendError(String name, Bundle data) throws RemoteException;

    /* 9 */ void sendSessionError(String name, Bundle data) throws RemoteException;

    /* 10 */ void sendJobError(String name, String jobName, Bundle data) throws RemoteException;

    /* 11 */ void sendMessage(Bundle data) throws RemoteException;

    /* 12 */ void sendToDevice(String name, String type, String content) throws RemoteException;

    /* 13 */ String getSdkKey() throws RemoteException;

    /* 14 */ void sendAppInfo(Bundle applicationInfo) throws RemoteException;

    /* 15 */ Bundle getInfo() throws RemoteException;

    /* 16 */ void registerNativePush(String registrationId, boolean useGcm) throws RemoteException;

    /* 17 */ void sendReachFeedback(String kind, String contentId, String status, Bundle data)
            throws RemoteException;

    /* 18 */ void configure(CapptainConfiguration configuration) throws RemoteException;

    /* 19 */ void registerNativePush(CapptainNativePushToken token) throws RemoteException;
}

/*
 * Declares every event a channel state can receive. Each method returns the state to use next, and
 * the caller assigns that result back as the current state, so an implementation changes state
 * only by what it returns. DefaultConnectionState supplies returns of this for events a state
 * ignores.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.DiscoResult;

interface ConnectionState {
   ConnectionState kill();
   
   /**
    * ChannelState spools the element with tstamp as its timestamp.
    */
   ConnectionState onElement(DeviceExtension deviceExtension, long tstamp);
   
   ConnectionState onMessage(Envelope envelope);
   
   ConnectionState onSendToDevice(String deviceId, String payload, String packageName);
  
   ConnectionState onDeviceAddressResolved(String address, String payload, String packageName);
   
   ConnectionState onPushToken(CapptainNativePushToken token);
   
   ConnectionState onFlush();

   ConnectionState onUnbind();

   ConnectionState onBind();

   ConnectionState onSignatureChanged();

   /**
    * ChannelState treats this argument as the channel's new pending signature.
    */
   ConnectionState onAppId(String appId);

   ConnectionState onBurstThresholdChanged();
   
   ConnectionState onNetworkAvailable();

   ConnectionState onNetworkUnavailable();

   ConnectionState onDiscoFailed();

   ConnectionState onXmppDiscoRetry();

   ConnectionState onConnected();

   ConnectionState onDisconnected();

   ConnectionState onConnectionFailed();

   ConnectionState onDiscoResult(DiscoResult discoResult);

   ConnectionState onDisable(boolean fatal);

   ConnectionState onLogAcknowledged(int seq);

   ConnectionState onTickleReceived();

   ConnectionState onGetMessagesSuccess();
   
   ConnectionState onGetMessagesFailed(GetMessagesFailure error);

   ConnectionState onGetMessagesRetry();
   
   ConnectionState onMessageSent(int seq);
   
   ConnectionState onNativePushTokenAcked(int seq);
}

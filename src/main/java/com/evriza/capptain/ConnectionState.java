package com.evriza.capptain;

import com.evriza.capptain.android.service.DiscoResult;

/**
 * State of a channel. Each event method returns the state to use next, and the caller keeps it as
 * the current state.
 */
interface ConnectionState {
   ConnectionState stop();
   
   ConnectionState onElement(DeviceExtension deviceExtension, long tstamp);
   
   ConnectionState onMessage(Envelope envelope);
   
   ConnectionState onUpdate(String key, String value, String type);
  
   ConnectionState onRemove(String key, String value, String type);
   
   ConnectionState onPushToken(CapptainNativePushToken token);
   
   ConnectionState onOpen();

   ConnectionState onTimer();

   ConnectionState onStart();

   ConnectionState onMissingAppId();

   ConnectionState onAppId(String appId);

   ConnectionState sendPing();
   
   ConnectionState onPause();

   ConnectionState onSuccess();

   ConnectionState onDiscoFailed();

   ConnectionState onError();

   ConnectionState onConnected();

   ConnectionState onTimeout();

   ConnectionState onRetryNeeded();

   ConnectionState onDiscoResult(DiscoResult discoResult);

   ConnectionState onDisable(boolean fatal);

   ConnectionState onInterval(int interval);

   ConnectionState onResume();

   ConnectionState onDelay();
   
   ConnectionState onStanzaError(GetMessagesFailure error);

   ConnectionState onCancel();
   
   ConnectionState onPortChange(int portChange);
   
   ConnectionState onPingInterval(int pingInterval);
}

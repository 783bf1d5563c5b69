package com.evriza.capptain;

import com.evriza.capptain.android.service.DiscoResult;

/**
 * Every event leaves the state as it is; a subclass overrides only the events it reacts to.
 */
abstract class DefaultConnectionState implements ConnectionState { 
   
   /**
    * Every handler returns the next state, and callers store that value; returning this means no
    * transition.
    */
   public ConnectionState stop() {
      return this;
   }
   
   public ConnectionState onElement(DeviceExtension deviceExtension, long tstamp) {
      return this;
   }
   
   public ConnectionState onMessage(Envelope envelope) {
      return this;
   }
   
   public ConnectionState onUpdate(String key, String value, String type) {
      return this;
   }
   
   public ConnectionState onRemove(String key, String value, String type) {
      return this;
   }
   
   public ConnectionState onPushToken(CapptainNativePushToken token) {
      return this;
   }
   
   public ConnectionState onOpen() {
      return this;
   }
   
   public ConnectionState onTimer() {
      return this;
   }
   
   public ConnectionState onStart() {
      return this;
   }

   public ConnectionState onMissingAppId() {
      return this;
   }
   
   public ConnectionState onAppId(String appId) {
      return this;
   }
   
   public ConnectionState onPause() {
      return this;
   }
   
   public ConnectionState onSuccess() {
      return this;
   }
   
   public ConnectionState onDiscoFailed() {
      return this;
   }
   
   public ConnectionState onError() {
      return this;
   }
   
   public ConnectionState onConnected() {
      return this;
   }

   public ConnectionState onTimeout() {
      return this;
   }
   
   public ConnectionState onRetryNeeded() {
      return this;
   }
   
   public ConnectionState onDiscoResult(DiscoResult discoResult) {
      return this;
   }
   
   public ConnectionState onDisable(boolean fatal) {
      return this;
   }
   
   public ConnectionState sendPing() {
      return this;
   }
   
   public ConnectionState onInterval(int interval) {
      return this;
   }
   
   public ConnectionState onResume() {
      return this;
   }
   
   public ConnectionState onDelay() {
      return this;
   }
   
   @Override
   public ConnectionState onStanzaError(GetMessagesFailure error) {
      return this;
   }

   public ConnectionState onCancel() {
      return this;
   }
   
   public ConnectionState onPortChange(int pingInterval) {
      return this;
   }
   
   @Override
   public ConnectionState onPingInterval(int pingInterval) {
      return this;
   }
}

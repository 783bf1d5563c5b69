/*
 * Gives every ConnectionState event a no-op that returns this, so the current state stays
 * unchanged. Concrete states extend it and override only the events they react to; any event a
 * state does not override is silently ignored rather than rejected. Adding a method to
 * ConnectionState therefore needs a default here, or every state class must implement it.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.DiscoResult;

abstract class DefaultConnectionState implements ConnectionState { 
   
   /**
    * ChannelState overrides kill to close the spool and go to the killed state; only states that
    * do not inherit that override stay put.
    */
   public ConnectionState kill() {
      return this;
   }
   
   public ConnectionState onElement(DeviceExtension deviceExtension, long tstamp) {
      return this;
   }
   
   public ConnectionState onMessage(Envelope envelope) {
      return this;
   }
   
   public ConnectionState onSendToDevice(String deviceId, String payload, String packageName) {
      return this;
   }
   
   public ConnectionState onDeviceAddressResolved(String address, String payload, String packageName) {
      return this;
   }
   
   public ConnectionState onPushToken(CapptainNativePushToken token) {
      return this;
   }
   
   public ConnectionState onFlush() {
      return this;
   }
   
   public ConnectionState onUnbind() {
      return this;
   }
   
   public ConnectionState onBind() {
      return this;
   }

   public ConnectionState onSignatureChanged() {
      return this;
   }
   
   public ConnectionState onAppId(String appId) {
      return this;
   }
   
   public ConnectionState onNetworkAvailable() {
      return this;
   }
   
   public ConnectionState onNetworkUnavailable() {
      return this;
   }
   
   public ConnectionState onDiscoFailed() {
      return this;
   }
   
   public ConnectionState onXmppDiscoRetry() {
      return this;
   }
   
   public ConnectionState onConnected() {
      return this;
   }

   public ConnectionState onDisconnected() {
      return this;
   }
   
   public ConnectionState onConnectionFailed() {
      return this;
   }
   
   public ConnectionState onDiscoResult(DiscoResult discoResult) {
      return this;
   }
   
   /**
    * Ignored unless overridden, as ResolvingState does to move the channel into a disabled state.
    */
   public ConnectionState onDisable(boolean fatal) {
      return this;
   }
   
   public ConnectionState onBurstThresholdChanged() {
      return this;
   }
   
   public ConnectionState onLogAcknowledged(int seq) {
      return this;
   }
   
   public ConnectionState onTickleReceived() {
      return this;
   }
   
   public ConnectionState onGetMessagesSuccess() {
      return this;
   }
   
   @Override
   public ConnectionState onGetMessagesFailed(GetMessagesFailure error) {
      return this;
   }

   public ConnectionState onGetMessagesRetry() {
      return this;
   }
   
   /**
    * seq is the number of the sent message; with this default the acknowledgement is dropped.
    */
   public ConnectionState onMessageSent(int seq) {
      return this;
   }
   
   @Override
   public ConnectionState onNativePushTokenAcked(int seq) {
      return this;
   }
}

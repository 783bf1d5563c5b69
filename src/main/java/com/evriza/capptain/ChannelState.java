/*
 * Base of the per-channel states, holding the handling most of them share. Device elements and
 * envelopes that fit one packet are written to the channel's spool, a push token is saved in
 * preferences, and a change of signature or appId restarts discovery through handleFailure.
 * disable moves to a soft or hard disabled state, and scheduleDiscoRetry posts the channel's retry
 * task with exponential backoff. Subclasses override onExit to clean up before handleFailure
 * restarts discovery.
 */
package com.evriza.capptain;

import android.content.SharedPreferences;

abstract class ChannelState extends DefaultConnectionState {
   final Channel channel;

   ChannelState(Channel channel) {
      super();
      this.channel = channel;
   }
   
   /**
    * Closes the spool and stops both a running disco and a pending retry; the result is always the
    * killed state.
    */
   @Override
   public ConnectionState kill() {
      this.channel.spool.close();
      this.channel.cancelDisco();
      Channel.handler.removeCallbacks(this.channel.discoRetryTask);
      return this.channel.killedState;
   }
   
   @Override
   public ConnectionState onElement(DeviceExtension element, long tstamp) {
      // Elements too large for one packet are dropped without being spooled.
      if (Channel.fitsInPacket(element.toXml())) {
         // Marked standalone before its XML is spooled with the element's timestamp.
         element.setStandalone(true);
         this.channel.spoolMessage(element.toXml(), tstamp);
      }
      return this;
   }
   
   @Override
   public ConnectionState onMessage(Envelope message) {
      String xml = message.toXml();
      // A message whose XML does not fit in a packet is dropped without being spooled.
      if (Channel.fitsInPacket(xml)) {
         // Envelopes are spooled with timestamp 0.
         this.channel.spoolMessage(xml, 0L);
      }
      return this;
   }
   
   @Override
   public ConnectionState onPushToken(com.evriza.capptain.CapptainNativePushToken token) {
      SharedPreferences.Editor prefsEditor = this.channel.prefs.edit();
      // Stored as the value and the enum ordinal; ConnectingState.onConnected reads both keys back
      // when a connection is made. commit writes synchronously.
      prefsEditor.putString("token.value", token.getValue());
      prefsEditor.putInt("token.type", token.getType().ordinal());
      prefsEditor.commit();
      return this;
   }
   
   @Override
   public ConnectionState onUnbind() {
      // The channel starts a new disco; the state itself does not change.
      this.channel.startDisco();
      return this;
   }
   
   @Override
   public ConnectionState onSignatureChanged() {
      // A restart happens only when no pending signature is recorded.
      return (this.channel.pendingSignature == null) ? handleFailure() : this;
   }
   
   @Override
   public ConnectionState onAppId(String signature) {
      ConnectionState nextState;
      String previousSignature = this.channel.pendingSignature;
      // Always stores the new value; a restart follows only when it differs from the previous one.
      // null to "a" or "a" to "b" restarts, while "a" to "a" or null to null keeps this state.
      this.channel.pendingSignature = signature;
      if (signature == null && previousSignature != null ||
            signature != null && !signature.equals(previousSignature)) {
         nextState = handleFailure();
      }
      else {
         nextState = this;
      }
      return nextState;
   }
   
   @Override
   public ConnectionState onGetMessagesSuccess() {
      // Any pending backoff retry is replaced by a disco one second later through DelayedRetry.
      Channel.handler.removeCallbacks(this.channel.discoRetryTask);
      Channel.handler.postDelayed(new DelayedRetry(this), 1000);
      return this;
   }
   
   final ConnectionState disable(boolean fatal) {
      if(this.channel.logger != null) {
      this.channel.logger.warning("Application is disabled");
      }
      RealTimeLocationManager.getInstance().unregisterApp(this.channel.channelName);
      this.channel.cancelDisco();
      Channel.handler.removeCallbacks(this.channel.discoRetryTask);
      ConnectionState state;
      if (fatal) {
         // A fatal disable empties the spool before the hard disabled state; the soft disabled
         // state keeps queued data.
         this.channel.spool.clear();
         state = this.channel.hardDisabledState;
      }
      else {
         state = this.channel.softDisabledState;
      }
      return state;
   }

   final ConnectionState handleFailure() {
      ConnectionState state;
      // Without network the channel waits in the disconnected state instead of running a disco
      // that cannot succeed.
      if(!this.channel.connection.isNetworkAvailable()) {
         state = this.channel.disconnectedState;
      }
      else {
         // Stop the current process and retry from the resolution step
         onExit();
         this.channel.startDisco();
         // The appId is cleared so the restarted disco sets a fresh one.
         this.channel.appId = null;
         state = this.channel.resolvingState;
      }

      return state;
   }
   
   void onExit() {}
   
   /**
    * Backoff: 60000 ms at first, then doubled up to a cap of 3600000 ms (one hour). Returns the
    * waiting-retry state.
    */
   final ConnectionState scheduleDiscoRetry() {
      // Exponentially increase retry time ...
      boolean randomize;
      if (this.channel.discoRetryDelay == null) {
         randomize = true;
         this.channel.discoRetryDelay = 60000l;
      }
      else if (this.channel.discoRetryDelay != 3600000l) {
         randomize = true;
         this.channel.discoRetryDelay = Math.min(2*this.channel.discoRetryDelay, 3600000l);
      }
      else {
         randomize = false;
      }
      
      // ... and add some randomization to that time.
      long delay;
      // A randomized delay lies between half and all of discoRetryDelay: 60000 gives 30000 to
      // 59999. Delays run 60000, 120000, 240000, 480000, 960000, 1920000, then 3600000 (still
      // randomized when first reached) and a fixed 3600000 after that.
      if (randomize) {
         long halfDelay = this.channel.discoRetryDelay/2;
         delay = halfDelay + this.channel.random.nextInt((int)halfDelay);
      }
      else {
         delay = this.channel.discoRetryDelay;
      }
      
      // Posted on the channel's handler; kill, disable and WaitingRetryState remove it again.
      Channel.handler.postDelayed(this.channel.discoRetryTask, delay);
      
      return this.channel.waitingRetryState;
   }
}

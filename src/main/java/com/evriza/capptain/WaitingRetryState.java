package com.evriza.capptain;

/** Waits a retry interval before rerunning the disco. */
final class WaitingRetryState extends ChannelState {
   
   WaitingRetryState(Channel channel) {
      super(channel);
   }
   
   @Override
   public String toString() {
      return "WaitingRetry";
   }
   
   @Override
   public ConnectionState kill() {
      // Only the pending disco retry is cancelled here; the spool close, keep-alive stop and
      // killed state come from the base stop.
      cancelRetry();
      
      return super.kill();
   }
   
   @Override
   public ConnectionState onAppId(String signature) {
      // The signature is stored but the wait is not cut short; the next disco started by the retry
      // task picks it up.
      this.channel.pendingSignature = signature;
      
      return this;
   }
   
   @Override
   public ConnectionState onSignatureChanged() {
      // We are already waiting for a retry
      return this;
   }
   
   @Override
   public ConnectionState onNetworkUnavailable() {
      // This cancels the retry, so no disco runs after the channel has gone to the disconnected
      // state.
      cancelRetry();
      
      return this.channel.disconnectedState;
   }
   
   @Override
   public ConnectionState onXmppDiscoRetry() {
      return handleFailure();
   }
   
   /**
    * Removes only the disco retry task from the shared handler; other callbacks posted there are
    * left alone.
    */
   private void cancelRetry() {
      Channel.handler.removeCallbacks(this.channel.discoRetryTask);
   }
}

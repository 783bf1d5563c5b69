/*
 * Waits for the channel's disco result. A result records the appId and registers it with the
 * connection; when another channel already owns that appId, the channel is soft disabled. A disco
 * failure schedules a backoff retry, and loss of network stops the disco and resets the backoff.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.DiscoResult;

final class ResolvingState extends ChannelState {
   
   ResolvingState(Channel channel) {
      super(channel);
   }
   
   
   @Override
   public String toString() {
      return "Resolving";
   }
   
   
   @Override
   public ConnectionState onNetworkUnavailable() {
      this.channel.cancelDisco();
      this.channel.discoRetryDelay = null;
      
      return this.channel.disconnectedState;
   }
   
   @Override
   public ConnectionState onDiscoFailed() {
      return scheduleDiscoRetry();
   }
   
   @Override
   public ConnectionState onDiscoResult(DiscoResult discoResult) {
      this.channel.appId = discoResult.appId;
      ConnectionState nextState;
      // Set before registering so calls made during registration see the channel as connecting;
      // nextState then reads channel.state back in case those calls changed it.
      this.channel.state = this.channel.connectingState;
      if (this.channel.connection.registerAppId(this.channel, discoResult)) {
         this.channel.connection.state = this.channel.connection.state.onXmppDiscoResult(this.channel);
         nextState = this.channel.state;
      }
      else {
         // A refused appId is cleared, and the channel is soft disabled, which keeps its spool.
         this.channel.appId = null;
         nextState =  onDisable(false);
      }
      
      return nextState;
   }
   
   @Override
   public ConnectionState onDisable(boolean fatal) {
      this.channel.state = disable(fatal);

      // Disabling may leave no active named channel, so the connection is closed if idle.
      this.channel.connection.closeIfIdle();
      
      return this.channel.state;
   }
   
   @Override
   void onExit() {
      // Called by handleFailure before it starts a new disco, so the running disco is cancelled
      // first.
      this.channel.cancelDisco();
   }
}

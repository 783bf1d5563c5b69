/*
 * Waits for the connection once the channel's disco is done. Success resets the backoff, stops any
 * disco or pending retry, replays the saved push token and enters the enabled state. A failed
 * connect schedules a backoff retry, and loss of network resets the backoff and disconnects.
 */
package com.evriza.capptain;

/** Resolved channel jid. Now connecting to channel jid. */
final class ConnectingState extends ChannelState {
   
   
   ConnectingState(Channel channel) {
      super(channel);
   }
   
   @Override
   public String toString() {
      return "Connecting";
   }
   
   @Override
   public ConnectionState onNetworkUnavailable() {
      this.channel.discoRetryDelay = null;
      return this.channel.disconnectedState;
   }
   
   @Override
   public ConnectionState onConnectionFailed() {
      return scheduleDiscoRetry();
   }
   
   @Override
   public ConnectionState onConnected() {
      // Cleared so the next failure starts the backoff again at 60000 ms.
      this.channel.discoRetryDelay = null;
      this.channel.cancelDisco();
      Channel.handler.removeCallbacks(this.channel.discoRetryTask);
      
      // Push the stored native push token again, if any
      if(this.channel.prefs != null) {
         String tokenValue = this.channel.prefs.getString("token.value", null);
         PushTokenType tokenType = CapptainNativePushToken.typeFromOrdinal(this.channel.prefs.getInt("token.type", -1));
         // The saved token is replayed only when both its value and its type resolve, so the
         // enabled state sends it again on the new connection.
         if(tokenValue != null && tokenType != null) {
            this.channel.enabledState.onPushToken(new CapptainNativePushToken(tokenValue, tokenType));
         }
      }
      return this.channel.enabledState;
   }
   
   @Override
   public ConnectionState onBind() {
      // Tells the connection state of this channel's disco result again, as registerAppId does.
      this.channel.connection.state = this.channel.connection.state.onXmppDiscoResult(this.channel);
      return this;
   }
}

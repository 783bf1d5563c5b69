package com.evriza.capptain;

import java.util.Collection;

final class ConnectedState extends BaseState {
   final CapptainConnection connection2;
   ConnectedState(CapptainConnection connection) {
      super(connection);
      this.connection2 = connection;
   }

   /**
    * Both timers are cancelled before the transport is closed so neither fires on a closed
    * connection. Channels are told they were disconnected if the connection was ready, otherwise
    * that it failed.
    */
   private XmppConnectionState closeConnection(String message, boolean failed) {
      this.connection2.cancelReplyTimeout();
      this.connection2.cancelKeepAlive();
      this.connection2.closeTransport(this.connection2.transport);
      if (failed) {
         this.connection2.logger.warning(message);
      }
      else {
    	  this.connection2.logger.info(message);
      }
      if (this.connection2.ready) {
         for (Channel channel : (Collection<Channel>)this.connection2.channelValues){
            channel.onDisconnected();
         }
         // The reconnect policy is only told when the connection was ready and a policy is still
         // set.
         if (this.connection2.reconnectPolicy != null) {
            this.connection2.reconnectPolicy.onConnectionClosed();
         }
      }
      else {
         for (Channel channel : (Collection<Channel>)this.connection2.channelValues){
            channel.onConnectionFailed();
         }
      }
      return this.connection2.closedState;
   }
   
   public final String toString() {
      return "Connected";
   }
   
   public final XmppConnectionState close() {
      return closeConnection("Closed", false);
   }
   
   public final XmppConnectionState kill() {
      // The state returned by the base kill is kept; the closed state from closeConnection
      // is discarded.
      XmppConnectionState killedState = super.kill();
      this.closeConnection("Closed", false);
      return killedState;
   }
   
   public final XmppConnectionState onXmppDiscoResult(Channel channel) {
      // A channel whose app id registers before the connection is ready is not told it is
      // connected here.
      if (this.connection2.ready) {
         channel.onConnected();
      }
      return this;
   }
   
   public final XmppConnectionState onNetworkUnavailable() {
      return closeConnection("Disconnected (no network)", false);
   }
   
   public final XmppConnectionState onConnectionLost() {
      return closeConnection("Lost", true);
   }
   
   public final XmppConnectionState onServerReplyTimeout() {
      return closeConnection("Disconnected (server timeout)", true);
   }
   
   public final XmppConnectionState onKeepAlive() {
      // The ping goes to the connection jid, so sendStanza starts a reply timeout for it.
      PingRequest pingRequest = new PingRequest(); pingRequest.setTo(this.connection2.jid);pingRequest.setId("ping");
      this.connection2.sendStanza(pingRequest); 
      return this;
   }
}

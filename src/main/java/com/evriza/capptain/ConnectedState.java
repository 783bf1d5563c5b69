/*
 * Handles the connection while its transport is open. Closing, killing, losing the network, losing
 * the link and a reply timeout all go through closeConnection, which stops both alarms, closes the
 * transport, logs, notifies the channels and returns the closed state. The keep-alive alarm sends
 * a ping through sendStanza.
 */
package com.evriza.capptain;

import java.util.Collection;

final class ConnectedState extends BaseState {
   ConnectedState(CapptainConnection connection) {
      super(connection);
   }

   /**
    * A ready connection tells each channel onDisconnected and then the reconnect policy; one not
    * yet ready tells each channel onConnectionFailed and leaves the policy alone. failed only
    * picks the warning log level over info.
    */
   private XmppConnectionState closeConnection(String message, boolean failed) {
      this.connection.cancelReplyTimeout();
      this.connection.cancelKeepAlive();
      this.connection.closeTransport(this.connection.transport);
      if (failed) {
         this.connection.logger.warning(message);
      }
      else {
    	  this.connection.logger.info(message);
      }
      if (this.connection.ready) {
         for (Channel channel : (Collection<Channel>)this.connection.channelValues){
            channel.onDisconnected();
         }
         if (this.connection.reconnectPolicy != null) {
            this.connection.reconnectPolicy.onConnectionClosed();
         }
      }
      else {
         for (Channel channel : (Collection<Channel>)this.connection.channelValues){
            channel.onConnectionFailed();
         }
      }
      return this.connection.closedState;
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
      // A channel gets onConnected only once the connection is ready.
      if (this.connection.ready) {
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
      // Sent through sendStanza, which arms the reply timeout for Iq stanzas addressed to the
      // connection's jid; when no reply comes, onServerReplyTimeout closes the connection.
      PingRequest pingRequest = new PingRequest(); pingRequest.setTo(this.connection.jid);pingRequest.setId("ping");
      this.connection.sendStanza(pingRequest); 
      return this;
   }
}

package com.evriza.capptain;

/**
 * Every event leaves the connection state as it is, but killing; a subclass overrides the events
 * it reacts to.
 */
abstract class BaseState implements XmppConnectionState {
   final CapptainConnection connection;

   BaseState(CapptainConnection connection) {
      this.connection = connection;
   }

   /**
    * Kills the channels; the reconnect policy and the scheduler are dropped, so nothing is told or
    * scheduled afterwards.
    */
   public XmppConnectionState kill() {
      // Each value must be a Channel, or the cast fails during iteration.
      for (Channel channel : (Iterable<Channel>) this.connection.channelValues) {
         channel.kill();
      }
      this.connection.clearReconnectPolicy();
      this.connection.clearScheduler();
      // Subclasses that do not override kill all end in the one shared killed state.
      return this.connection.killedState;
   }

   /**
    * Connects when the network is there, otherwise waits for it.
    */
   final XmppConnectionState connectOrWait() {
      // Decided once, at call time; if the network drops right after, a later network event has to
      // move the state on.
      return this.connection.isNetworkAvailable() ? this.connection.startConnecting() : this.connection.waitingNetworkState;
   }

   /**
    * The event methods below ignore their event by returning this state unchanged.
    */
   public XmppConnectionState onConnectionDelayUpdated() {
      return this;
   }

   public XmppConnectionState close() {
      return this;
   }

   public XmppConnectionState onConnectionFailed() {
      return this;
   }

   public XmppConnectionState onConnected() {
      return this;
   }

   public XmppConnectionState onConnectionLost() {
      return this;
   }

   public XmppConnectionState onNetworkAvailable() {
      return this;
   }

   public XmppConnectionState onNetworkUnavailable() {
      return this;
   }

   public XmppConnectionState onXmppDiscoResult(Channel channel) {
      return this;
   }

   public XmppConnectionState onServerReplyTimeout() {
      return this;
   }

   public XmppConnectionState onKeepAlive() {
      return this;
   }
}

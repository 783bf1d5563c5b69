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
   public XmppConnectionState disconnect() {
      for (Channel channel : (Iterable<Channel>) this.connection.channelValues) {
         channel.kill();
      }
      this.connection.clearReconnectPolicy();
      this.connection.clearScheduler();
      return this.connection.killedState;
   }

   /**
    * Connects when the network is there, otherwise waits for it.
    */
   final XmppConnectionState connectOrWait() {
      return this.connection.isNetworkAvailable() ? this.connection.startConnecting() : this.connection.reconnectionState;
   }

   public XmppConnectionState init() {
      return this;
   }

   public XmppConnectionState cancel() {
      return this;
   }

   public XmppConnectionState connectionFailed() {
      return this;
   }

   public XmppConnectionState connected() {
      return this;
   }

   public XmppConnectionState fail() {
      return this;
   }

   public XmppConnectionState retry() {
      return this;
   }

   public XmppConnectionState close() {
      return this;
   }

   public XmppConnectionState removePackage(Channel channel) {
      return this;
   }

   public XmppConnectionState suspend() {
      return this;
   }

   public XmppConnectionState resume() {
      return this;
   }
}

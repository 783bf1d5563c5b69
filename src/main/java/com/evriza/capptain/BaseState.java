package com.evriza.capptain;

/**
 * Every event leaves the connection state as it is, but killing; a subclass overrides the events
 * it reacts to.
 */
abstract class BaseState implements ConnectionState2 {
   final CapptainConnection connection;

   BaseState(CapptainConnection connection) {
      this.connection = connection;
   }

   /**
    * Kills the channels; the reconnect policy and the scheduler are dropped, so nothing is told or
    * scheduled afterwards.
    */
   public ConnectionState2 disconnect() {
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
   final ConnectionState2 connectOrWait() {
      return this.connection.isNetworkAvailable() ? this.connection.startConnecting() : this.connection.reconnectionState;
   }

   public ConnectionState2 init() {
      return this;
   }

   public ConnectionState2 cancel() {
      return this;
   }

   public ConnectionState2 connectionFailed() {
      return this;
   }

   public ConnectionState2 connected() {
      return this;
   }

   public ConnectionState2 fail() {
      return this;
   }

   public ConnectionState2 retry() {
      return this;
   }

   public ConnectionState2 close() {
      return this;
   }

   public ConnectionState2 removePackage(Channel channel) {
      return this;
   }

   public ConnectionState2 suspend() {
      return this;
   }

   public ConnectionState2 resume() {
      return this;
   }
}

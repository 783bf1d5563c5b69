package com.evriza.capptain;

/**
 * Fires after a quiet period and pings the server.
 */
final class KeepAliveTask extends Alarm {
   final CapptainConnection connection;

   KeepAliveTask(CapptainConnection connection) {
      super();
      this.connection = connection;
   }

   public final void run() {
      // The current state decides what a keep-alive does and returns the next state.
      this.connection.state = this.connection.state.onKeepAlive();
   }
}

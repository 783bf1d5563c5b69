package com.evriza.capptain;

/**
 * Fires when no reply arrives within the timeout and closes the connection.
 */
final class ReplyTimeoutTask extends Alarm {
   final CapptainConnection connection;
   
   ReplyTimeoutTask(CapptainConnection connection) {
      super();
      this.connection = connection;
   }
   
   public final void run() {
      
      this.connection.state = this.connection.state.onServerReplyTimeout();
   }
}

/*
 * Runnable carrying a transport error: when run, it logs the error as a warning and then calls the
 * connection's onConnectionLost, which decides what happens next.
 */
package com.evriza.capptain;

/**
 * Reports on the service thread that the transport broke.
 */
final class ConnectionFailure implements Runnable {
   final CapptainConnection connection;
   final Exception error;

   ConnectionFailure(CapptainConnection connection, Exception error) {
      this.connection = connection;
      this.error = error;
   }

   public final void run() {
      this.connection.logger.warning("Connection error: " + this.error);
      this.connection.onConnectionLost();
   }
}

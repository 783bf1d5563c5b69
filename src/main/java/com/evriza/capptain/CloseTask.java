/*
 * AsyncTask that disconnects each transport passed to execute, one after another on a background
 * thread so that the service thread is not held up, and delivers no result.
 */
package com.evriza.capptain;

import android.os.AsyncTask;

/**
 * Closes transports off the service thread.
 */
final class CloseTask extends AsyncTask<Transport, Void, Void> {
   final CapptainConnection connection;

   CloseTask(CapptainConnection connection) {
      this.connection = connection;
   }

   @Override
   protected Void doInBackground(Transport... transports) {
      for (Transport transport : transports) {
         transport.disconnect();
      }
      return null;
   }
}

package com.evriza.capptain;

import android.os.AsyncTask;

import com.evriza.capptain.android.service.DiscoResult;

/**
 * Connects a new transport to the address the disco gave, in the background; the result goes to
 * the connection on the service thread. A cancelled attempt closes its transport.
 */
final class ConnectTask extends AsyncTask<Void, Void, Exception> {
   final CapptainConnection connection;
   private Transport transport;

   ConnectTask(CapptainConnection connection) {
      this.connection = connection;
   }

   @Override
   protected Exception doInBackground(Void... params) {
      // Read on the background thread, so discoResult must already be set when the task is
      // executed.
      DiscoResult disco = this.connection.discoResult;
      this.transport = new Transport(new TransportConfiguration(disco.host, disco.port, this.connection.getDeviceId()));
      // Listeners are added before connecting, so no event raised by the connect is missed.
      this.transport.addConnectionListener(this.connection);
      this.transport.addPacketListener(this.connection.stanzaDispatcher);
      this.transport.addSendListener(this.connection.sentMessageListener);
      try {
         CapptainConnection.connect(this, this.transport);
         return null;
      }
      catch (TransportException e) {
         // A failure is returned rather than thrown, so onPostExecute can report it.
         return e;
      }
   }

   @Override
   protected void onPostExecute(Exception error) {
      // Cleared only if this is still the current attempt; a newer task may already have taken its
      // place.
      if (this.connection.connectTask == this) {
         this.connection.connectTask = null;
      }
      this.connection.onConnectResult(this.transport, error);
   }

   @Override
   protected void onCancelled(Exception error) {
      // Runs instead of onPostExecute, so a cancelled attempt never reaches onConnectResult.
      this.connection.closeTransport(this.transport);
   }
}

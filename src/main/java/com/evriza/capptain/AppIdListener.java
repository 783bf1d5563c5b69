/*
 * Picks sent envelopes that carry the appID extension and posts each to the shared handler, where
 * AppIdDispatch reports it to its channel.
 */
package com.evriza.capptain;

final class AppIdListener implements MessageListener {
   final CapptainConnection connection;
   AppIdListener(CapptainConnection connection) {
      this.connection = connection;
   }

   public final void onMessage(Packet stanza) {
      if (stanza instanceof Envelope && stanza.getExtension("appID", "urn:evriza:ermin:0") != null) {
         CapptainConnection.handler.post(new AppIdDispatch(this,stanza));
      }
   }
}

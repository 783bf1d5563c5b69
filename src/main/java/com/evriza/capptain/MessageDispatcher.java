/*
 * Posts each received packet to the shared handler as a StanzaDispatcher tagged with listenerKey,
 * so closeTransport can drop those not yet run.
 */
package com.evriza.capptain;

import android.os.SystemClock;

final class MessageDispatcher implements MessageListener {
   final CapptainConnection connection;
   
   MessageDispatcher(CapptainConnection connection) {
      this.connection = connection;
   }
   
   // Callback
   public final void onMessage(Packet element) {
      CapptainConnection.handler.postAtTime(new StanzaDispatcher(MessageDispatcher.this, element), CapptainConnection.listenerKey, SystemClock.uptimeMillis());
   }
   
}

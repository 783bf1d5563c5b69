package com.evriza.capptain;

/**
 * The connection is killed: every event is ignored, and a transport that connects late is closed.
 */
final class KilledState2 extends BaseState {

   KilledState2(CapptainConnection connection) {
      super(connection);
   }

   @Override
   public String toString() {
      return "Killed";
   }

   @Override
   public ConnectionState2 disconnect() {
      return this;
   }

   @Override
   public ConnectionState2 connected() {
      this.connection.closeTransport(this.connection.xmppProvider);
      return this;
   }
}

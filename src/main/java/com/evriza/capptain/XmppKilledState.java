package com.evriza.capptain;

/**
 * The connection is killed: every event is ignored, and a transport that connects late is closed.
 */
final class XmppKilledState extends BaseState {

   XmppKilledState(CapptainConnection connection) {
      super(connection);
   }

   @Override
   public String toString() {
      return "Killed";
   }

   @Override
   public XmppConnectionState kill() {
      return this;
   }

   @Override
   public XmppConnectionState onConnected() {
      // A transport that connected after the kill is closed, and the state stays Killed.
      this.connection.closeTransport(this.connection.transport);
      return this;
   }
}

package com.evriza.capptain;

/**
 * The connection was closed or could not be made; a channel that resolved its app id again
 * reconnects it.
 */
final class XmppClosedState extends BaseState {

   XmppClosedState(CapptainConnection connection) {
      super(connection);
   }

   @Override
   public String toString() {
      return "Closed";
   }

   @Override
   public XmppConnectionState onXmppDiscoResult(Channel channel) {
      // A channel that resolved its app id again is what reconnects.
      return connectOrWait();
   }
}

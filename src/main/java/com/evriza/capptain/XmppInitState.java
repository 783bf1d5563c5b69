package com.evriza.capptain;

/**
 * Never connected yet: the first channel with an app id starts the connection.
 */
final class XmppInitState extends BaseState {

   XmppInitState(CapptainConnection connection) {
      super(connection);
   }

   @Override
   public String toString() {
      return "Init";
   }

   @Override
   public XmppConnectionState onXmppDiscoResult(Channel channel) {
      // As when closed: the first channel with an app id brings the connection up.
      return connectOrWait();
   }
}

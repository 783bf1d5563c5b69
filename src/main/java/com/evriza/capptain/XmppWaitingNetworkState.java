package com.evriza.capptain;

/**
 * A channel wants the connection but the network is missing: connects when it comes back.
 */
final class XmppWaitingNetworkState extends BaseState {

   XmppWaitingNetworkState(CapptainConnection connection) {
      super(connection);
   }

   @Override
   public String toString() {
      return "WaitingNetwork";
   }

   @Override
   public XmppConnectionState onNetworkAvailable() {
      // The next state is whatever startConnecting returns.
      return this.connection.startConnecting();
   }

   @Override
   public XmppConnectionState close() {
      // No attempt runs while waiting, so there is nothing to cancel.
      return this.connection.closedState;
   }
}

package com.evriza.capptain;

/**
 * A channel wants the connection but the network is missing: connects when it comes back.
 */
final class ReconnectionState2 extends BaseState {

   ReconnectionState2(CapptainConnection connection) {
      super(connection);
   }

   @Override
   public String toString() {
      return "WaitingNetwork";
   }

   @Override
   public ConnectionState2 retry() {
      return this.connection.startConnecting();
   }

   @Override
   public ConnectionState2 cancel() {
      return this.connection.closedState;
   }
}

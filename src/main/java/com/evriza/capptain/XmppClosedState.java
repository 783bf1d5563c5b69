package com.evriza.capptain;

/**
 * The connection was closed or could not be made; a channel that resolved its app id again
 * reconnects it.
 */
final class ClosedState2 extends BaseState {

   ClosedState2(CapptainConnection connection) {
      super(connection);
   }

   @Override
   public String toString() {
      return "Closed";
   }

   @Override
   public ConnectionState2 removePackage(Channel channel) {
      return connectOrWait();
   }
}

package com.evriza.capptain;

/**
 * Never connected yet: the first channel with an app id starts the connection.
 */
final class InitState2 extends BaseState {

   InitState2(CapptainConnection connection) {
      super(connection);
   }

   @Override
   public String toString() {
      return "Init";
   }

   @Override
   public ConnectionState2 removePackage(Channel channel) {
      return connectOrWait();
   }
}

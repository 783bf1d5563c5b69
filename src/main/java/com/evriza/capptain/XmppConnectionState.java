package com.evriza.capptain;

/**
 * State of the connection. Each event method returns the state to use next; the names do not
 * tell the events, the callers in {@link CapptainConnection} do.
 */
interface ConnectionState2 {
   /** The connection is killed. */
   ConnectionState2 disconnect();

   /** The connection delay of a channel changed. */
   ConnectionState2 init();

   /** No channel is active anymore. */
   ConnectionState2 cancel();

   ConnectionState2 connectionFailed();

   ConnectionState2 connected();

   /** The established connection was lost. */
   ConnectionState2 fail();

   /** The network is available. */
   ConnectionState2 retry();

   /** The network is lost. */
   ConnectionState2 close();

   /** The channel registered the app id its disco gave and waits for the connection. */
   ConnectionState2 removePackage(Channel channel);

   /** No reply from the server in time. */
   ConnectionState2 suspend();

   /** Keep-alive time. */
   ConnectionState2 resume();
}

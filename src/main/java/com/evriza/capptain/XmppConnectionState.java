package com.evriza.capptain;

/**
 * State of the connection. Each event method returns the state to use next; the names do not
 * tell the events, the callers in {@link CapptainConnection} do.
 */
interface XmppConnectionState {
   /** The connection is killed. */
   XmppConnectionState disconnect();

   /** The connection delay of a channel changed. */
   XmppConnectionState init();

   /** No channel is active anymore. */
   XmppConnectionState cancel();

   XmppConnectionState connectionFailed();

   XmppConnectionState connected();

   /** The established connection was lost. */
   XmppConnectionState fail();

   /** The network is available. */
   XmppConnectionState retry();

   /** The network is lost. */
   XmppConnectionState close();

   /** The channel registered the app id its disco gave and waits for the connection. */
   XmppConnectionState removePackage(Channel channel);

   /** No reply from the server in time. */
   XmppConnectionState suspend();

   /** Keep-alive time. */
   XmppConnectionState resume();
}

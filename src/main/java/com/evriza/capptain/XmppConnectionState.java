package com.evriza.capptain;

/**
 * State of the XMPP connection of a {@link CapptainConnection}. Each event method returns the
 * state to use next.
 */
interface XmppConnectionState {
   /** The connection is killed. */
   XmppConnectionState kill();

   /** The connection delay of a channel changed. */
   XmppConnectionState onConnectionDelayUpdated();

   /** No channel is active anymore. */
   XmppConnectionState close();

   /**
    * The connect attempt failed.
    */
   XmppConnectionState onConnectionFailed();

   /**
    * The connect attempt succeeded and the transport is up.
    */
   XmppConnectionState onConnected();

   /** The established connection was lost. */
   XmppConnectionState onConnectionLost();

   /** The network is available. */
   XmppConnectionState onNetworkAvailable();

   /** The network is lost. */
   XmppConnectionState onNetworkUnavailable();

   /** The channel registered the app id its disco gave and waits for the connection. */
   XmppConnectionState onXmppDiscoResult(Channel channel);

   /** No reply from the server in time. */
   XmppConnectionState onServerReplyTimeout();

   /** Keep-alive time. */
   XmppConnectionState onKeepAlive();
}

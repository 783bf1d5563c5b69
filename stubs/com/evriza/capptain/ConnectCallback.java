// Stand-in for the connection listener of the renamed XMPP client library.
package com.evriza.capptain;

public interface ConnectCallback {
    void onOpen();

    /** The connection broke; may be called from the transport's reading thread. */
    void onError(Exception error);

    void onClosed();
}

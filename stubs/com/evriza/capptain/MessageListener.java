// Stand-in for the packet listener of the renamed XMPP client library (received or sent
// stanzas, called on the transport's thread).
package com.evriza.capptain;

public interface MessageListener {
    void onMessage(Packet packet);
}

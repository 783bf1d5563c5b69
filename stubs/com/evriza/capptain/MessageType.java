// Stand-in for the message type of the renamed XMPP client library.
package com.evriza.capptain;

public enum MessageType {
    normal, chat, groupchat, headline, error;

    /** Throws for null or for a name that is no type. */
    public static MessageType fromString(String name) {
        return valueOf(name);
    }
}

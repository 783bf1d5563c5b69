// Stand-in for the IQ type of the renamed XMPP client library.
package com.evriza.capptain;

public enum IqType {
    GET, SET, RESULT, ERROR;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}

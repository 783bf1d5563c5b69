// Stand-in for the connection error of the renamed XMPP client library; a refusal by the server
// carries its error.
package com.evriza.capptain;

public class TransportException extends Exception {
    private final GetMessagesFailure error;

    public TransportException(String message, GetMessagesFailure error) {
        super(message);
        this.error = error;
    }

    public TransportException(Exception cause) {
        super(String.valueOf(cause.getMessage()));
        initCause(cause);
        this.error = null;
    }

    public GetMessagesFailure getError() {
        return error;
    }
}

// Stand-in for the connection settings of the renamed XMPP client library: the server's address
// and the user the stream is opened for.
package com.evriza.capptain;

public class TransportConfiguration {
    private final String host;
    private final int port;
    private final String user;

    public TransportConfiguration(String host, int port, String user) {
        this.host = host;
        this.port = port;
        this.user = user;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }
}

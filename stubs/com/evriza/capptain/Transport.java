// Stand-in for the connection of the renamed XMPP client library: an XML stream over a plain TCP
// socket. connect() opens the stream for the configured user and waits for the server's
// <success jid session time/> (or <failure><error condition code/></failure>); a thread then
// reads the stanzas and hands them to the packet listeners.
package com.evriza.capptain;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Transport {
    private final TransportConfiguration configuration;
    private final List<ConnectCallback> connectionListeners = new CopyOnWriteArrayList<ConnectCallback>();
    private final List<MessageListener> packetListeners = new CopyOnWriteArrayList<MessageListener>();
    private final List<MessageListener> sendListeners = new CopyOnWriteArrayList<MessageListener>();
    private Socket socket;
    private Writer writer;
    private volatile boolean connected;
    private String serverJid;
    private String sessionId;
    private long serverTime;

    public Transport(TransportConfiguration configuration) {
        this.configuration = configuration;
    }

    public TransportConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The server's address, given when the stream was accepted. */
    public String getServerJid() {
        return serverJid;
    }

    /** The address of the push service for this session. */
    public String getSessionId() {
        return sessionId;
    }

    /** The server's clock (ms since the epoch) when the stream was accepted. */
    public long getServerTime() {
        return serverTime;
    }

    public synchronized void connect() throws TransportException {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(configuration.getHost(), configuration.getPort()), Clock.getTimeout());
            s.setSoTimeout(Clock.getTimeout());
            Writer w = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            StringBuilder header = new StringBuilder("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\"");
            Packet.attribute(header, "from", configuration.getUser());
            Packet.attribute(header, "to", configuration.getHost());
            w.write(header.append(" version=\"1.0\">").toString());
            w.flush();
            XmlPullParser parser = XmlParserFactory.getInstance().newPullParser();
            parser.setInput(new InputStreamReader(s.getInputStream(), "UTF-8"));
            // Unlike a standard XMPP connection, this stub negotiates no stream features (no TLS,
            // no SASL). It reads the server's stream start, then takes the next element as the
            // whole answer: a success carrying jid, session and time attributes, or a failure.
            parser.nextTag();
            parser.nextTag();
            if ("failure".equals(parser.getName())) {
                GetMessagesFailure error = null;
                if (parser.nextTag() == XmlPullParser.START_TAG) {
                    error = GetMessagesFailure.parse(parser);
                }
                s.close();
                throw new TransportException("Refused by the server: " + error, error);
            }
            serverJid = parser.getAttributeValue(null, "jid");
            sessionId = parser.getAttributeValue(null, "session");
            serverTime = Long.parseLong(parser.getAttributeValue(null, "time"));
            PlainStanza.readXml(parser);
            s.setSoTimeout(0);
            socket = s;
            writer = w;
            connected = true;
            new ReaderThread(s, parser).start();
        } catch (TransportException e) {
            throw e;
        } catch (Exception e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            throw new TransportException(e);
        }
        for (ConnectCallback listener : connectionListeners) {
            listener.onOpen();
        }
    }

    public void disconnect() {
        Socket s;
        synchronized (this) {
            if (!connected) {
                return;
            }
            connected = false;
            s = socket;
            try {
                writer.write("</stream:stream>");
                writer.flush();
            } catch (IOException ignored) {
            }
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        for (ConnectCallback listener : connectionListeners) {
            listener.onClosed();
        }
    }

    /** Throws IllegalStateException when not connected or when the write fails. */
    public void sendPacket(Packet packet) {
        synchronized (this) {
            if (!connected) {
                throw new IllegalStateException("Not connected");
            }
            try {
                writer.write(packet.toXml());
                writer.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        for (MessageListener listener : sendListeners) {
            listener.onMessage(packet);
        }
    }

    public void addConnectionListener(ConnectCallback listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectCallback listener) {
        connectionListeners.remove(listener);
    }

    public void addPacketListener(MessageListener listener) {
        packetListeners.add(listener);
    }

    public void removePacketListener(MessageListener listener) {
        packetListeners.remove(listener);
    }

    public void addSendListener(MessageListener listener) {
        sendListeners.add(listener);
    }

    public void removeSendListener(MessageListener listener) {
        sendListeners.remove(listener);
    }

    private final class ReaderThread extends Thread {
        private final Socket readSocket;
        private final XmlPullParser parser;

        ReaderThread(Socket readSocket, XmlPullParser parser) {
            super("Transport reader " + configuration.getHost() + ":" + configuration.getPort());
            setDaemon(true);
            this.readSocket = readSocket;
            this.parser = parser;
        }

        @Override
        public void run() {
            try {
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    Packet packet;
                    // Only message and iq stanzas reach the packet listeners. Presence and every
                    // other top-level element is read and dropped, whereas a full XMPP client also
                    // parses and delivers presence.
                    if ("message".equals(parser.getName())) {
                        packet = MessageParser.parse(parser);
                    } else if ("iq".equals(parser.getName())) {
                        packet = MessageParser.parseIq(parser);
                    } else {
                        PlainStanza.readXml(parser);
                        continue;
                    }
                    for (MessageListener listener : packetListeners) {
                        listener.onMessage(packet);
                    }
                }
                throw new IOException("Stream closed by the server");
            } catch (Exception e) {
                boolean lost;
                synchronized (Transport.this) {
                    lost = connected && socket == readSocket;
                    connected = connected && !lost;
                }
                if (lost) {
                    try {
                        readSocket.close();
                    } catch (IOException ignored) {
                    }
                    for (ConnectCallback listener : connectionListeners) {
                        listener.onError(e);
                    }
                }
            }
        }
    }
}

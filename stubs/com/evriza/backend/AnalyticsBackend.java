// Stand-in for the analytics SDK's backend server, which can't be had: listens on 127.0.0.1 only,
// on the port it is given (0 = a free one). One port serves both:
// - HTTP "GET /disco?deviceId=&appId=&packageName=&signature=": the app id (the configured one, or
//   the package name when none is), the XML stream's address and the app's disabled state, as JSON;
//   "GET /resolve?deviceId=": the address of a device;
// - the XML stream of the SDK's transport: accepts it (or refuses it with an error condition),
//   answers IQs with results, a get-messages IQ with the messages queued for the app (or an error
//   code), sends tickles and "disabled" on request, and keeps every stanza it received.
package com.evriza.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * start binds the loopback socket and runs a daemon acceptor thread; each connection then gets its
 * own daemon thread, which peeks the first byte and hands a '<' to a Session, anything else to the
 * one-request HTTP handler. Both paths append to the shared received log, while the disabled,
 * queued-message and error maps are read and written under the backend's lock. Sessions join the
 * sessions list only once accepted and leave it when their stream ends, so broadcast and
 * dropSessions reach just the streams open at that moment.
 */
public final class AnalyticsBackend {
    static final String HOST = "127.0.0.1";
    static final String PUSH_NS = "urn:evriza:ermin:push:0";
    static final String ERMIN_NS = "urn:evriza:ermin:0";

    private final int requestedPort;
    private ServerSocket serverSocket;
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final Map<String, String> disabled = new HashMap<String, String>();
    private final Map<String, List<String>> queuedMessages = new HashMap<String, List<String>>();
    private final Map<String, String> messageErrors = new HashMap<String, String>();
    private volatile String refusal;
    private volatile boolean silent;
    private int messageSeq;

    public AnalyticsBackend(int port) {
        this.requestedPort = port;
    }

    public synchronized AnalyticsBackend start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getByName(HOST));
        Thread acceptor = new Thread("Analytics backend " + serverSocket.getLocalPort()) {
            @Override
            public void run() {
                acceptLoop();
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        dropSessions();
    }

    /** The stanzas received on every stream, as XML, in the order they came. */
    public List<String> getReceived() {
        return new ArrayList<String>(received);
    }

    /** Disco answers the app as disabled from now on, and open streams are told. */
    public void disable(String appId, boolean hard) {
        synchronized (this) {
            disabled.put(appId, hard ? "hard" : "soft");
        }
        broadcast("<message from=\"" + HOST + "\"><disabled xmlns=\"" + ERMIN_NS + "\" appId=\"" + appId
                + "\" hard=\"" + hard + "\"/></message>");
    }

    /** Tells open streams that messages wait for the app. */
    public void tickle(String appId) {
        broadcast("<message from=\"" + HOST + "\"><tickle xmlns=\"" + PUSH_NS + "\" appId=\"" + appId + "\"/></message>");
    }

    /** A message with this body for the app's next get-messages request. */
    public synchronized void addMessage(String appId, String body) {
        List<String> messages = queuedMessages.get(appId);
        if (messages == null) {
            queuedMessages.put(appId, messages = new ArrayList<String>());
        }
        messages.add("<message id=\"m" + (++messageSeq) + "\" from=\"" + HOST + "\"><body>" + escape(body) + "</body></message>");
    }

    /** The app's get-messages requests fail with this error code (null: they succeed again). */
    public synchronized void failMessages(String appId, String code) {
        messageErrors.put(appId, code);
    }

    /** New streams are refused with this error condition (null: accepted again). */
    public void refuse(String condition) {
        refusal = condition;
    }

    /** While silent, IQs get no reply. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Closes every open stream, as a server that goes away. */
    public void dropSessions() {
        for (Session session : sessions) {
            session.close();
        }
    }

    private void broadcast(String xml) {
        for (Session session : sessions) {
            session.write(xml);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread("Analytics backend client") {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                };
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
            in.mark(1);
            int first = in.read();
            in.reset();
            if (first == '<') {
                new Session(socket).run(in);
            } else {
                serveHttp(socket, in);
            }
        } catch (Exception e) {
            // the peer went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveHttp(Socket socket, InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            if (head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                break;
            }
        }
        String requestLine = head.toString("ISO-8859-1").split("\r\n")[0];
        String target = requestLine.split(" ")[1];
        Map<String, String> query = new LinkedHashMap<String, String>();
        int q = target.indexOf('?');
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            target = target.substring(0, q);
        }
        received.add("GET " + target + " " + query);
        String body;
        int status = 200;
        if ("/disco".equals(target)) {
            String appId = query.get("appId");
            if (appId == null || appId.length() == 0) {
                appId = query.get("packageName");
            }
            String state;
            synchronized (this) {
                state = disabled.get(appId);
            }
            body = "{\"appId\":\"" + appId + "\",\"host\":\"" + HOST + "\",\"port\":" + getPort()
                    + ",\"disabled\":\"" + (state == null ? "" : state) + "\"}";
        } else if ("/resolve".equals(target) && query.get("deviceId") != null) {
            body = "{\"address\":\"" + query.get("deviceId") + "@" + HOST + "\"}";
        } else {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.0 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(bytes);
        out.flush();
    }

    /** One device's XML stream. */
    private final class Session {
        private final Socket socket;
        private Writer writer;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run(InputStream in) throws Exception {
            writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new InputStreamReader(in, "UTF-8"));
            parser.nextTag();
            String device = parser.getAttributeValue(null, "from");
            String header = "<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" from=\"" + HOST + "\" version=\"1.0\">";
            received.add("<stream from=\"" + device + "\">");
            String condition = refusal;
            if (condition != null) {
                write(header + "<failure><error condition=\"" + condition + "\" code=\"refused\"/></failure></stream:stream>");
                return;
            }
            sessions.add(this);
            try {
                write(header + "<success jid=\"" + HOST + "\" session=\"push." + HOST + "\" time=\"" + System.currentTimeMillis() + "\"/>");
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    Node stanza = Node.read(parser, "jabber:client");
                    received.add(stanza.toXml());
                    if ("iq".equals(stanza.name)) {
                        answer(stanza);
                    }
                }
            } finally {
                sessions.remove(this);
            }
        }

        private void answer(Node iq) {
            String type = iq.attributes.get("type");
            if (silent || !("get".equals(type) || "set".equals(type))) {
                return;
            }
            String id = escape(String.valueOf(iq.attributes.get("id")));
            Node child = iq.children.isEmpty() ? null : iq.children.get(0);
            if (child != null && "messages".equals(child.name) && PUSH_NS.equals(child.namespace)) {
                String appId = child.attributes.get("appId");
                StringBuilder reply = new StringBuilder();
                synchronized (AnalyticsBackend.this) {
                    String code = messageErrors.get(appId);
                    if (code != null) {
                        write("<iq type=\"error\" id=\"" + id + "\"><error condition=\"cancel\" code=\"" + code + "\"/></iq>");
                        return;
                    }
                    List<String> messages = queuedMessages.remove(appId);
                    if (messages != null) {
                        for (String message : messages) {
                            reply.append(message);
                        }
                    }
                }
                write("<iq type=\"result\" id=\"" + id + "\"><messages xmlns=\"" + PUSH_NS + "\" appId=\"" + escape(String.valueOf(appId)) + "\">"
                        + reply + "</messages></iq>");
            } else {
                write("<iq type=\"result\" id=\"" + id + "\"/>");
            }
        }

        synchronized void write(String xml) {
            try {
                writer.write(xml);
                writer.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** An element as read from the stream. */
    static final class Node {
        String name;
        String namespace;
        final Map<String, String> attributes = new LinkedHashMap<String, String>();
        final List<Node> children = new ArrayList<Node>();
        final StringBuilder text = new StringBuilder();
        boolean declareNamespace;

        /** Reads the element the parser is on; the parser is left on its end tag. */
        static Node read(XmlPullParser parser, String parentNamespace) throws Exception {
            Node node = new Node();
            node.name = parser.getName();
            node.namespace = parser.getNamespace();
            node.declareNamespace = !node.namespace.equals(parentNamespace);
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            int event;
            while ((event = parser.next()) != XmlPullParser.END_TAG) {
                if (event == XmlPullParser.START_TAG) {
                    node.children.add(read(parser, node.namespace));
                } else if (event == XmlPullParser.TEXT) {
                    node.text.append(parser.getText());
                }
            }
            return node;
        }

        String toXml() {
            StringBuilder xml = new StringBuilder("<").append(name);
            if (declareNamespace) {
                xml.append(" xmlns=\"").append(escape(namespace)).append('"');
            }
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
            }
            xml.append('>').append(escape(text.toString()));
            for (Node child : children) {
                xml.append(child.toXml());
            }
            return xml.append("</").append(name).append('>').toString();
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

// Stand-in for the message stanza of the renamed XMPP client library.
package com.evriza.capptain;

/**
 * Builds the message element, adding the type attribute and subject, thread and body elements only
 * when they are non-null.
 */
public class Envelope extends Packet {
    private MessageType type;
    private String subject;
    private String thread;
    private String body;

    public Envelope(String to) {
        setTo(to);
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder(startTag("message"));
        if (type != null) {
            attribute(xml, "type", type.name());
        }
        xml.append('>');
        element(xml, "subject", subject);
        element(xml, "thread", thread);
        element(xml, "body", body);
        return xml.append(extensionsXml()).append("</message>").toString();
    }

    private static void element(StringBuilder xml, String name, String text) {
        if (text != null) {
            xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
        }
    }
}

// Stand-in for the stanza reader of the renamed XMPP client library: turns the <message> or <iq>
// element a pull parser is on into a packet, reading extensions with the registered providers
// and keeping the others as raw XML.
package com.evriza.capptain;

import org.xmlpull.v1.XmlPullParser;

public final class MessageParser {
    private MessageParser() {
    }

    /** Reads a <message> element; the parser is left on its end tag. */
    public static Packet parse(XmlPullParser parser) throws Exception {
        Envelope message = new Envelope(parser.getAttributeValue(null, "to"));
        message.setId(parser.getAttributeValue(null, "id"));
        message.setFrom(parser.getAttributeValue(null, "from"));
        String type = parser.getAttributeValue(null, "type");
        if (type != null) {
            message.setType(MessageType.fromString(type));
        }
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("subject".equals(name)) {
                message.setSubject(parser.nextText());
            } else if ("thread".equals(name)) {
                message.setThread(parser.nextText());
            } else if ("body".equals(name)) {
                message.setBody(parser.nextText());
            } else {
                message.addExtension(parseExtension(parser));
            }
        }
        return message;
    }

    /** Reads an <iq> element; the parser is left on its end tag. */
    static Iq parseIq(XmlPullParser parser) throws Exception {
        String id = parser.getAttributeValue(null, "id");
        String to = parser.getAttributeValue(null, "to");
        String from = parser.getAttributeValue(null, "from");
        IqType type = IqType.valueOf(parser.getAttributeValue(null, "type").toUpperCase());
        Iq iq = null;
        GetMessagesFailure error = null;
        java.util.List<Extension> children = new java.util.ArrayList<Extension>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            ExtensionProvider provider = ExtensionRegistry.getInstance().getIqProvider(parser.getName(), parser.getNamespace());
            if ("error".equals(parser.getName())) {
                error = GetMessagesFailure.parse(parser);
                PlainStanza.readXml(parser);
            } else if (provider != null && iq == null) {
                iq = (Iq) provider.parse(parser);
            } else {
                children.add(parseExtension(parser));
            }
        }
        if (iq == null) {
            iq = new Iq() {
            };
        }
        for (Extension child : children) {
            iq.addExtension(child);
        }
        iq.setId(id);
        iq.setTo(to);
        iq.setFrom(from);
        iq.setType(type);
        iq.setError(error);
        return iq;
    }

    private static Extension parseExtension(XmlPullParser parser) throws Exception {
        ExtensionProvider provider = ExtensionRegistry.getInstance().getExtensionProvider(parser.getName(), parser.getNamespace());
        if (provider != null) {
            return (Extension) provider.parse(parser);
        }
        return new PlainStanza(PlainStanza.readXml(parser));
    }
}

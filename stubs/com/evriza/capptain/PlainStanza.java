// Stand-in for the raw-XML extension of the renamed XMPP client library: an element kept as the
// XML it was given or read, checked to be well formed.
package com.evriza.capptain;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlainStanza implements Extension {
    private final String xml;
    private final String elementName;
    private final String namespace;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public PlainStanza(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlParserFactory.getInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        this.elementName = parser.getName();
        this.namespace = parser.getNamespace();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        this.xml = readXml(parser);
    }

    public String getElementName() {
        return elementName;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public String toXml() {
        return xml;
    }

    /**
     * Writes back the element the parser is on (start tag) with all it contains, leaving the
     * parser on its end tag; a namespace is declared where it differs from the parent's.
     */
    static String readXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder out = new StringBuilder();
        java.util.LinkedList<String> namespaces = new java.util.LinkedList<String>();
        namespaces.push("");
        int depth = 0;
        int event = parser.getEventType();
        while (true) {
            if (event == XmlPullParser.START_TAG) {
                depth++;
                out.append('<').append(parser.getName());
                String ns = parser.getNamespace();
                if (!ns.equals(namespaces.peek())) {
                    Packet.attribute(out, "xmlns", ns);
                }
                namespaces.push(ns);
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    Packet.attribute(out, parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                out.append('>');
            } else if (event == XmlPullParser.TEXT) {
                out.append(Packet.escape(parser.getText()));
            } else if (event == XmlPullParser.END_TAG) {
                out.append("</").append(parser.getName()).append('>');
                namespaces.pop();
                if (--depth == 0) {
                    return out.toString();
                }
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document");
            }
            event = parser.next();
        }
    }
}

// Stand-in for the stanza base class of the renamed XMPP client library: addressing, id and
// extensions of a stanza.
package com.evriza.capptain;

import java.util.ArrayList;
import java.util.List;

public abstract class Packet {
    private String id;
    private String to;
    private String from;
    private final List<Extension> extensions = new ArrayList<Extension>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void addExtension(Extension extension) {
        extensions.add(extension);
    }

    public List getExtensions() {
        return extensions;
    }

    /** The first extension with this element name and namespace, or null. */
    public Extension getExtension(String elementName, String namespace) {
        for (Extension extension : extensions) {
            if (elementName.equals(extension.getElementName()) && namespace.equals(extension.getNamespace())) {
                return extension;
            }
        }
        return null;
    }

    public abstract String toXml();

    /** The start tag with the id and addressing attributes, left open. */
    String startTag(String name) {
        StringBuilder xml = new StringBuilder("<").append(name);
        attribute(xml, "id", id);
        attribute(xml, "to", to);
        attribute(xml, "from", from);
        return xml.toString();
    }

    String extensionsXml() {
        StringBuilder xml = new StringBuilder();
        for (Extension extension : extensions) {
            xml.append(extension.toXml());
        }
        return xml.toString();
    }

    static void attribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    public static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}

// Stand-in for the IQ stanza of the renamed XMPP client library: a request or its reply, with one
// child element (getChildXml) and, in an error reply, an error.
package com.evriza.capptain;

public abstract class Iq extends Packet {
    private IqType type = IqType.GET;
    private GetMessagesFailure error;

    public IqType getType() {
        return type;
    }

    public void setType(IqType type) {
        this.type = type;
    }

    public GetMessagesFailure getError() {
        return error;
    }

    public void setError(GetMessagesFailure error) {
        this.error = error;
    }

    /** The child element; by default the extensions read from the wire. */
    protected String getChildXml() {
        return extensionsXml();
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder(startTag("iq"));
        attribute(xml, "type", type.toString());
        xml.append('>').append(getChildXml());
        if (error != null) {
            xml.append(error.toXml());
        }
        return xml.append("</iq>").toString();
    }
}

// Stand-in for the stanza error of the renamed XMPP client library: a condition and an
// application error code, as in <error condition="..." code="..."/>.
package com.evriza.capptain;

import org.xmlpull.v1.XmlPullParser;

public class GetMessagesFailure {
    private final String condition;
    private final String errorCode;

    public GetMessagesFailure(String condition, String errorCode) {
        this.condition = condition;
        this.errorCode = errorCode;
    }

    /** Reads the attributes of the error element the parser is on. */
    static GetMessagesFailure parse(XmlPullParser parser) {
        return new GetMessagesFailure(parser.getAttributeValue(null, "condition"),
                parser.getAttributeValue(null, "code"));
    }

    public String getCondition() {
        return condition;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<error");
        Packet.attribute(xml, "condition", condition);
        Packet.attribute(xml, "code", errorCode);
        return xml.append("/>").toString();
    }

    @Override
    public String toString() {
        return "condition=" + condition + " code=" + errorCode;
    }
}

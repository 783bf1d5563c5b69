// Stand-in for the provider type of the renamed XMPP client library: reads one element from a
// pull parser positioned on its start tag and returns on its end tag.
package com.evriza.capptain;

import org.xmlpull.v1.XmlPullParser;

public interface ExtensionProvider {
    /** Returns an Extension for a stanza extension, an Iq for an IQ child element. */
    Object parse(XmlPullParser parser) throws Exception;
}

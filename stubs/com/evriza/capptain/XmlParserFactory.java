// Stand-in for the parser factory of the renamed XMPP client library: the framework's pull
// parser factory, namespace aware.
package com.evriza.capptain;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlParserFactory {
    private XmlParserFactory() {
    }

    public static XmlPullParserFactory getInstance() throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory;
    }
}

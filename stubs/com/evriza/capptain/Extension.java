// Stand-in for the extension type of the XMPP client library that the SDK carries under renamed
// names: an XML child element of a stanza.
package com.evriza.capptain;

public interface Extension {
    String getElementName();

    String getNamespace();

    String toXml();
}

// Stand-in for the provider registry of the renamed XMPP client library: which parser reads an
// extension or an IQ child element, by element name and namespace.
package com.evriza.capptain;

import java.util.HashMap;
import java.util.Map;

public final class ExtensionRegistry {
    private static final ExtensionRegistry instance = new ExtensionRegistry();
    private final Map<String, ExtensionProvider> extensions = new HashMap<String, ExtensionProvider>();
    private final Map<String, ExtensionProvider> iqs = new HashMap<String, ExtensionProvider>();

    public static ExtensionRegistry getInstance() {
        return instance;
    }

    public synchronized void registerExtension(String elementName, String namespace, ExtensionProvider provider) {
        extensions.put(namespace + " " + elementName, provider);
    }

    public synchronized void registerIq(String elementName, String namespace, ExtensionProvider provider) {
        iqs.put(namespace + " " + elementName, provider);
    }

    synchronized ExtensionProvider getExtensionProvider(String elementName, String namespace) {
        return extensions.get(namespace + " " + elementName);
    }

    synchronized ExtensionProvider getIqProvider(String elementName, String namespace) {
        return iqs.get(namespace + " " + elementName);
    }
}

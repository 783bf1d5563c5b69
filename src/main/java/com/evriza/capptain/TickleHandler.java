package com.evriza.capptain;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a tickle, the server's notice that messages wait for an application: only its appId is
 * kept; the parser is left on its end tag.
 */
final class TickleHandler implements ExtensionProvider {

   public DeviceExtension parse(XmlPullParser parser) throws Exception {
      DeviceExtension tickle = new DeviceExtension(parser.getName(), parser.getNamespace());
      tickle.putAttribute("appId", parser.getAttributeValue(null, "appId"));
      int depth = parser.getDepth();
      // Checking the depth skips nested elements as well and stops only at the tickle's own end
      // tag.
      while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
         // skip what the tickle contains
      }
      return tickle;
   }
}

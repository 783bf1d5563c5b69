package com.evriza.capptain;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an element (the parser on its start tag) with its attributes, text and child elements
 * into a {@link DeviceExtension}; the parser is left on its end tag.
 */
final class ExtensionParser implements ExtensionProvider {

   public DeviceExtension parse(XmlPullParser parser) throws Exception {
      String namespace = parser.getNamespace();
      // An element without a namespace takes DeviceExtension.NAMESPACE instead of the empty
      // string.
      DeviceExtension element = new DeviceExtension(parser.getName(), namespace.length() == 0 ? DeviceExtension.NAMESPACE : namespace);
      for (int i = 0; i < parser.getAttributeCount(); i++) {
         element.putAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
      }
      StringBuilder text = null;
      int event;
      // Each recursive call consumes its child's end tag, so the first END_TAG seen here is this
      // element's own.
      while ((event = parser.next()) != XmlPullParser.END_TAG) {
         if (event == XmlPullParser.START_TAG) {
            element.addElement(parse(parser));
         }
         else if (event == XmlPullParser.TEXT) {
            // Text split into several events, for example around child elements, is joined.
            // Content stays unset when the element has no text at all.
            text = (text == null ? new StringBuilder() : text).append(parser.getText());
         }
      }
      if (text != null) {
         element.setContent(text.toString());
      }
      return element;
   }
}

package com.evriza.capptain;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the messages element of a get-messages reply into a {@link FetchMessagesRequest} holding
 * the fetched messages; the parser is left on its end tag.
 */
final class MessagesHandler implements ExtensionProvider {

   public FetchMessagesRequest parse(XmlPullParser parser) throws Exception {
      FetchMessagesRequest messages = new FetchMessagesRequest(parser.getAttributeValue(null, "appId"));
      // nextTag skips whitespace. The loop relies on each parsed message leaving the parser on its
      // own end tag, and it stops at the messages end tag.
      while (parser.nextTag() == XmlPullParser.START_TAG) {
         messages.getMessages().add((Envelope) MessageParser.parse(parser));
      }
      return messages;
   }
}

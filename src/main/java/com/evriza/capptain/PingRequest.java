package com.evriza.capptain;

/**
 * Keep-alive IQ; any reply proves the connection alive.
 */
final class PingRequest extends Iq {

   @Override
   protected String getChildXml() {
      // The element has no content, and a reply of any kind counts.
      return "<ping xmlns=\"urn:xmpp:ping\"/>";
   }
}

/*
 * Serves as both the outgoing get-messages request and the parsed reply: MessagesHandler fills the
 * message list through getMessages, and StanzaDispatcher reads it to broadcast each fetched
 * message.
 */
package com.evriza.capptain;

import java.util.ArrayList;
import java.util.List;

/**
 * Get-messages IQ for an application; in the reply, the messages that were waiting.
 */
final class FetchMessagesRequest extends Iq {
   private final String appId;
   private final List<Envelope> messages = new ArrayList<Envelope>();

   FetchMessagesRequest(String appId) {
      this.appId = appId;
   }

   /**
    * Returns the live list, not a copy, so the parser adds to it directly.
    */
   List<Envelope> getMessages() {
      return this.messages;
   }

   @Override
   protected String getChildXml() {
      StringBuilder xml = new StringBuilder("<messages xmlns=\"urn:evriza:ermin:push:0\"");
      // A null app id leaves the attribute out entirely.
      if (this.appId != null) {
         xml.append(" appId=\"").append(escape(this.appId)).append('"');
      }
      xml.append('>');
      for (Envelope message : this.messages) {
         xml.append(message.toXml());
      }
      return xml.append("</messages>").toString();
   }
}

/*
 * Checks what an enabled channel sends through the connection. An event goes out in a batch iq,
 * and its acknowledgement empties the spool. A message carries its body and the app id. A device
 * message is addressed to another device at the backend host. A push token registration is
 * acknowledged, and that acknowledgement removes the stored token.
 */
package com.evriza.capptain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 3: elements in acknowledged batches, messages, device messages and the push token.
 */
public class SendingTest extends BackendTestBase {

   @Test
   public void elementLeavesTheSpoolWhenItsBatchIsAcknowledged() throws Exception {
      enable("app1");
      DeviceExtension event = new DeviceExtension("event");
      event.putAttribute("name", "Test");
      channel.send(event);
      String batch = received("name=\"Test\"");
      // The iq id is the app id and a counter, starting at 0, joined by a colon. Matching stops at
      // toffset, whose value is not fixed.
      assertTrue(batch, batch.startsWith("<iq id=\"app1:0\" to=\"127.0.0.1\" type=\"set\"><batch xmlns=\"urn:evriza:ermin:0\" appId=\"app1\"><event name=\"Test\" toffset="));
      waitFor(() -> channel.spool.isEmpty());
   }

   @Test
   public void messageLeavesTheSpoolWhenSent() throws Exception {
      enable("app1");
      Envelope message = new Envelope("friend@127.0.0.1");
      message.setBody("hello");
      channel.send(message);
      String sent = received("<body>hello</body>");
      // A message uses the same id form as batches and also carries the app id in its own appID
      // element.
      assertTrue(sent, sent.contains("id=\"app1:0\"") && sent.contains("<appID xmlns=\"urn:evriza:ermin:0\">app1</appID>"));
      waitFor(() -> channel.spool.isEmpty());
   }

   @Test
   public void deviceMessageGoesToTheResolvedAddress() throws Exception {
      enable("app1");
      channel.sendToDevice("device2", "payload", null);
      String sent = received("<deviceMessage");
      // The other device is addressed at the backend host, and the payload is tagged with the
      // channel's package name.
      assertTrue(sent, sent.startsWith("<message to=\"device2@127.0.0.1\"><deviceMessage xmlns=\"urn:evriza:ermin:0\" packageName=\"app.pkg\">payload<"));
   }

   @Test
   public void pushTokenIsRegisteredAndItsAcknowledgementClearsIt() throws Exception {
      enable("app1");
      channel.registerNativePush(new CapptainNativePushToken("tok", PushTokenType.GCM));
      String sent = received("<register");
      // The registration id is "token:" followed by the app id and a counter, here 1, and the
      // token value is sent as the element's text.
      assertTrue(sent, sent.contains("id=\"token:app1:1\"") && sent.contains("deviceId=\"device1\" type=\"GCM\">tok<"));
      // Once the backend acknowledges the registration, both the stored value and the stored type
      // are removed from the channel's preferences.
      waitFor(() -> !channel.prefs.contains("token.value"));
      assertFalse(channel.prefs.contains("token.type"));
   }
}

/*
 * Checks rules of Channel on top of the connection from BackendTestBase. Spooled events must leave
 * in several batches, each under 64 KiB, with none lost. An app id containing a colon must still
 * have its acknowledgements matched. The disco retry delay must double up to a cap. get-messages
 * failures of type "cancel" must clear the pending flush, while a "wait" failure keeps it.
 */
package com.evriza.capptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * The rules the jobs rest on: batch size, acknowledgement ids, disco back-off, final error codes.
 */
public class ConnectionRulesTest extends BackendTestBase {

   @Test
   public void flushSplitsBatchesUnder64KiBAndLosesNoElement() throws Exception {
      // Each event carries 3000 one-byte characters, so 40 events hold about 120 000 bytes, far
      // more than one batch under 65536 can take.
      StringBuilder big = new StringBuilder();
      for (int i = 0; i < 3000; i++) {
         big.append('x');
      }
      for (int i = 0; i < 40; i++) {
         DeviceExtension event = new DeviceExtension("event");
         event.putAttribute("name", "e" + i);
         event.setContent(big.toString());
         channel.send(event);
      }
      // The events are sent before the channel is enabled, so they wait in the spool and go out
      // together once it is.
      enable("app1");
      channel.unbind();
      // After unbinding, the test waits for the channel to become inactive and then expects every
      // element to have reached the backend and the spool to be empty.
      waitFor(() -> !channel.isActive());
      int elements = 0;
      List<String> received = backend.getReceived();
      for (String stanza : received) {
         if (stanza.contains("<batch")) {
            assertTrue(stanza.getBytes("UTF-8").length < 65536);
            // Splitting on "<event" gives one more part than there are occurrences, so subtracting
            // 1 counts the elements in the stanza.
            elements += stanza.split("<event").length - 1;
         }
      }
      assertEquals(40, elements);
      assertTrue(count("<batch") >= 2);
      assertTrue(channel.spool.isEmpty());
   }

   @Test
   public void acknowledgementIdsAreSplitAtTheirLastColon() throws Exception {
      enable("app:one");
      channel.send(new DeviceExtension("event"));
      channel.registerNativePush(new CapptainNativePushToken("tok", PushTokenType.C2DM));
      // The app id "app:one" contains a colon. The spool emptying and the stored token being
      // removed both depend on the backend's acknowledgements being matched to what was sent.
      waitFor(() -> channel.spool.isEmpty() && !channel.prefs.contains("token.value"));
   }

   @Test
   public void discoBackOffDoublesUpToAnHour() {
      ChannelState resolving = (ChannelState) channel.resolvingState;
      // Each retry doubles the delay from 60 s: 60 000, 120 000 and so on up to 1 920 000.
      // Doubling that would give 3 840 000, so the delay is capped at 3 600 000, one hour, and
      // stays there.
      long[] expected = {60000, 120000, 240000, 480000, 960000, 1920000, 3600000, 3600000};
      for (long base : expected) {
         resolving.scheduleDiscoRetry();
         assertEquals(base, (long) channel.discoRetryDelay);
      }
   }

   @Test
   public void finalGetMessagesErrorCodesStopTheRetries() {
      channel.state = channel.enabledState;
      // A "cancel" failure with any ErrorCode value must clear flushPending, and the assertion
      // message names the code that failed. The "wait" failure with INTERNAL below must leave it
      // set.
      for (ErrorCode code : ErrorCode.values()) {
         channel.flushPending = true;
         channel.onGetMessagesFailed(new GetMessagesFailure("cancel", code.toString()));
         assertFalse(code.toString(), channel.flushPending);
      }
      channel.flushPending = true;
      channel.onGetMessagesFailed(new GetMessagesFailure("wait", "INTERNAL"));
      assertTrue(channel.flushPending);
   }
}

/*
 * On an enabled channel, checks that a tickle from the backend makes the channel fetch its
 * messages and broadcast them. It also checks that a failed fetch is retried for INTERNAL but
 * stops for APPLICATION_DISABLED, and that a disabled element moves the channel to its
 * hard-disabled state.
 */
package com.evriza.capptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 4: tickles fetch messages, get-messages errors, disabling.
 */
public class ReceivingTest extends BackendTestBase {

   @Test
   public void tickleFetchesTheMessages() throws Exception {
      enable("app1");
      backend.addMessage("app1", "news");
      backend.tickle("app1");
      received("<messages xmlns=\"urn:evriza:ermin:push:0\" appId=\"app1\">");
      waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
      List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
      // The last broadcast carries the body of the message queued with addMessage, and the
      // finished fetch leaves no flush pending.
      assertEquals("news", intents.get(intents.size() - 1).getStringExtra("body"));
      assertEquals(false, channel.flushPending);
   }

   @Test
   public void getMessagesErrorIsRetriedUnlessItsCodeForbids() throws Exception {
      enable("app1");
      backend.failMessages("app1", "INTERNAL");
      backend.tickle("app1");
      waitFor(() -> {
         // Each poll moves the clock on by one second so a scheduled retry can fire; a second
         // "<messages" request shows that the failed fetch was retried.
         idleFor(1000);
         return count("<messages") == 2;
      });
      backend.failMessages("app1", "APPLICATION_DISABLED");
      waitFor(() -> {
         idleFor(1000);
         return !channel.flushPending;
      });
      // After the final error, another minute of clock time and a short sleep must bring no
      // further fetch.
      int fetches = count("<messages");
      idleFor(60000);
      Thread.sleep(200);
      assertEquals(fetches, count("<messages"));
   }

   @Test
   public void disabledElementDisablesTheChannel() throws Exception {
      enable("app1");
      backend.disable("app1", true);
      waitFor(() -> channel.state == channel.hardDisabledState);
      assertSame(channel.hardDisabledState, channel.state);
   }
}

/*
 * Runs a CapptainConnection against the local AnalyticsBackend from BackendTestBase. It checks the
 * connection and channel states after connecting, after a quiet period, when the backend stops
 * answering, when it refuses, and when the network drops and comes back. Counting "<stream from"
 * openings tells how many times the connection was made.
 */
package com.evriza.capptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 2: one connection for the channels, kept alive, reconnected.
 */
public class ConnectionTest extends BackendTestBase {

   @Test
   public void connectsAndEnablesTheChannel() throws Exception {
      enable("app1");
      assertSame(connection.connectedState, connection.state);
      assertEquals("app1", channel.getAppId());
      // A single stream opening from device1 means exactly one connection was made.
      assertEquals(1, count("<stream from=\"device1\">"));
   }

   @Test
   public void pingsAfterFifteenQuietMinutes() throws Exception {
      enable("app1");
      // 900 000 ms is fifteen minutes of main-looper time with no traffic. The connection then
      // sends a ping and schedules the next keep-alive while staying connected.
      idleFor(900000);
      received("<ping");
      waitFor(() -> connection.keepAliveTask.isScheduled());
      assertSame(connection.connectedState, connection.state);
   }

   @Test
   public void noReplyWithinTwentySecondsReconnects() throws Exception {
      enable("app1");
      backend.setSilent(true);
      channel.send(new DeviceExtension("event"));
      received("<event");
      // With the backend silent, the event gets no reply, and 20 000 ms later the connection is
      // closed and the channel waits to retry.
      idleFor(20000);
      assertSame(connection.closedState, connection.state);
      assertSame(channel.waitingRetryState, channel.state);
      backend.setSilent(false);
      // A minute later the channel retries, and the second stream opening shows that it
      // reconnected.
      idleFor(60000);
      waitFor(() -> channel.state == channel.enabledState);
      assertEquals(2, count("<stream from"));
   }

   @Test
   public void refusalWithNoRetryIsNotRetried() throws Exception {
      backend.refuse("NO_RETRY");
      channel.onAppIdConfigured("app1");
      waitFor(() -> channel.state == channel.waitingRetryState);
      assertSame(connection.closedState, connection.state);
      // A NO_RETRY refusal leaves the channel waiting, with no second stream opening.
      assertEquals(1, count("<stream from"));
   }

   @Test
   public void networkLostAndBackReconnects() throws Exception {
      enable("app1");
      // Losing the network closes the connection at once, since the asserts that follow run
      // without waiting.
      connection.setNetworkAvailable(false);
      assertSame(channel.disconnectedState, channel.state);
      assertSame(connection.closedState, connection.state);
      connection.setNetworkAvailable(true);
      waitFor(() -> channel.state == channel.enabledState);
      assertTrue(connection.state == connection.connectedState && count("<stream from") == 2);
   }
}

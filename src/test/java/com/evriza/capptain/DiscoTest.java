package com.evriza.capptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 1: the disco gives the channel its app id, disables it, or backs off.
 */
public class DiscoTest extends BackendTestBase {

   @Test
   public void disabledAnswersDisableTheChannel() throws Exception {
      backend.disable("soft", false);
      // The flag picks hard (true) or soft (false) disabling.
      backend.disable("hard", true);
      Channel other = connection.createChannel("other.pkg", "Other", null);
      channel.onAppIdConfigured("soft");
      other.onAppIdConfigured("hard");
      // Each channel has its own disco answer and ends in its own state.
      waitFor(() -> channel.state == channel.softDisabledState && other.state == other.hardDisabledState);
      // The disco request carries device id, app id, package name and signature, and the
      // soft-disabled app asked only once.
      assertTrue(count("GET /disco {deviceId=device1, appId=soft, packageName=app.pkg, signature=App}") == 1);
   }

   @Test
   public void failureBacksOffThenRetries() throws Exception {
      // A port nothing listens on (a stopped stand-in's ephemeral port may be taken again).
      System.setProperty("capptain.backend", "127.0.0.1:1");
      channel.onAppIdConfigured("app1");
      waitFor(() -> channel.state == channel.waitingRetryState);
      // The first failure backs off 60 s.
      assertEquals(60000L, (long) channel.discoRetryDelay);
      idleFor(60000);
      // The retry 60 s later fails again and doubles the delay to 120 s.
      waitFor(() -> channel.state == channel.waitingRetryState && channel.discoRetryDelay == 120000L);
      // No disco succeeded, so the connection never left its init state.
      assertSame(connection.initState, connection.state);
   }
}

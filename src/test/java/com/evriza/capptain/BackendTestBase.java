package com.evriza.capptain;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evriza.backend.AnalyticsBackend;
import com.evriza.capptain.android.service.ServiceContext;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A backend stand-in on an ephemeral port, the service context, and one connection with one
 * channel "app.pkg" as the service makes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class BackendTestBase {
   AnalyticsBackend backend;
   CapptainConnection connection;
   Channel channel;

   @Before
   public void startBackend() throws Exception {
      // Port 0 lets the system pick a free port; getPort gives the one chosen.
      backend = new AnalyticsBackend(0).start();
      // Points the service at this backend; DiscoTest overrides it after setup, before an app id
      // is configured.
      System.setProperty("capptain.backend", "127.0.0.1:" + backend.getPort());
      ServiceContext.init(RuntimeEnvironment.getApplication());
      connection = new CapptainConnection("device1", 1, null);
      // Without an available network the connection stays closed.
      connection.setNetworkAvailable(true);
      channel = connection.createChannel("app.pkg", "App", null);
      // The channel is bound as the service binds it for a client; tests that flush unbind it.
      channel.bind();
   }

   @After
   public void stopBackend() throws Exception {
      // The connection is killed before its backend stops.
      connection.kill();
      backend.stop();
   }

   /** Configures the app id and waits for the channel to be enabled. */
   void enable(String appId) throws Exception {
      channel.onAppIdConfigured(appId);
      // Only the enabled state means the disco answered and the connection carries the channel.
      waitFor(() -> channel.state == channel.enabledState);
   }

   /** Runs the service thread until the condition holds (30 s at most). */
   static void waitFor(Callable<Boolean> condition) throws Exception {
      // 3000 rounds with 10 ms sleeps give about 30 s, plus the time spent idling.
      for (int i = 0; i < 3000; i++) {
         // Each round first runs the work posted to the main looper, so the condition sees its
         // results.
         shadowOf(Looper.getMainLooper()).idle();
         if (condition.call()) {
            return;
         }
         Thread.sleep(10);
      }
      fail("Condition not met in time");
   }

   /** Waits until the backend received a stanza containing the text, and returns it. */
   String received(String text) throws Exception {
      // One-element array so the lambda can hand the found stanza out.
      String[] found = new String[1];
      waitFor(() -> {
         for (String stanza : backend.getReceived()) {
            if (stanza.contains(text)) {
               found[0] = stanza;
               return true;
            }
         }
         return false;
      });
      return found[0];
   }

   /** How many stanzas the backend received that contain the text. */
   int count(String text) {
      int n = 0;
      for (String stanza : backend.getReceived()) {
         // Counts stanzas, not occurrences: a stanza holding the text twice counts once.
         n += stanza.contains(text) ? 1 : 0;
      }
      return n;
   }

   /** Runs the service thread's clock forward. */
   static void idleFor(long ms) {
      // Moves the looper's clock and runs what falls due; no real time passes.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
   }
}

/*
 * Builds the whole path from CapptainAgent through CapptainService to a local AnalyticsBackend on
 * an ephemeral port. The test binds the service and registers its binder with Robolectric so the
 * agent's bind resolves to it. It then reports a screen, an event and a crash, and replays the
 * service starts the crash produced. It passes once the backend has seen all three and every
 * stanza carrying an event or a crash is an iq whose id has the batch prefix.
 */
package com.evriza.capptain;

import static com.evriza.capptain.BackendTestBase.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evriza.backend.AnalyticsBackend;
import com.evriza.capptain.android.sdk.CapptainAgent;
import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.util.ConfigUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 5: what the app reports through the agent reaches the backend stand-in in batches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndToEndTest {

   @Test
   public void screenTestEventAndCrashReachTheBackend() throws Exception {
      AnalyticsBackend backend = new AnalyticsBackend(0).start();
      // Starting the backend on port 0 picks a free port, which is read back and handed to the
      // service through the system property.
      System.setProperty("capptain.backend", "127.0.0.1:" + backend.getPort());
      Application app = RuntimeEnvironment.getApplication();
      // Gives the telephony service a network country before the service is created, as
      // AppBinderTest does.
      shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
      // The host's part: create the service and hand the agent the binder it gives.
      CapptainService service = Robolectric.buildService(CapptainService.class).create().get();
      Intent bind = ConfigUtils.findServiceIntent(app);
      AppBinder binder = (AppBinder) service.onBind(bind);
      // From here on, bindService for this intent yields the in-process AppBinder, so the agent
      // talks to the same service the test created.
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
      // Waits until the service's channel is enabled, so reports made afterwards can be sent
      // rather than held.
      waitFor(() -> binder.channel.state == binder.channel.enabledState);

      // The agent is a static singleton held in "instance". Clearing it through reflection makes
      // getInstance build a fresh agent bound to this application.
      Field instance = CapptainAgent.class.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
      CapptainAgent agent = CapptainAgent.getInstance(app);
      agent.onActivityStarted(null, "Main", null);
      agent.trackEvent("Test", null);
      try {
         // Calls the current default uncaught-exception handler directly, as the runtime would on
         // a crash. The crash details are then expected to show up as service starts.
         Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
      } catch (NullPointerException noDefaultHandler) {
         // the crash was already handed to the service; no default handler passes it on here
      }
      // Robolectric only records started services, so each one is passed to onStart by hand.
      // getNextStartedService removes what it returns, so the loop stops once none are left.
      for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
         service.onStart(started, 1);
      }
      waitFor(() -> {
         String all = backend.getReceived().toString();
         // (?s) lets . match newlines, so each pattern searches the whole joined list of stanzas.
         return all.matches("(?s).*<activity [^>]*name=\"Main\".*") && all.matches("(?s).*<event [^>]*name=\"Test\".*") && all.contains("<crash ");
      });
      for (String stanza : backend.getReceived()) {
         // && binds tighter than ||, so a stanza without crash or event elements passes, and one
         // with them must start with the iq id prefix used for batches.
         assertTrue(stanza, !stanza.contains("<crash ") && !stanza.contains("<event ") || stanza.startsWith("<iq id=\"speedtest:"));
      }
      service.onDestroy();
      backend.stop();
   }
}

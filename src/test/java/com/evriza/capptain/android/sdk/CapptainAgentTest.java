/*
 * Tests CapptainAgent against a RecordingService reached through a plain Binder. Each call is
 * parceled by the CapptainServiceStub proxy and unparceled by the stub's onTransact, as it would
 * be across processes. setUp clears the agent singleton and the session state, then registers the
 * binder for the service intent; the bind completes only when the main looper idles. The tests
 * check call order and content, the queue limit before the bind, the enabled preference, and the
 * service intent a crash starts.
 */
package com.evriza.capptain.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.evriza.capptain.AgentService;
import com.evriza.capptain.CapptainConfiguration;
import com.evriza.capptain.CapptainNativePushToken;
import com.evriza.capptain.CapptainServiceStub;
import com.evriza.capptain.util.ConfigUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CapptainAgentTest {
	/** The service side: records each call it receives through onTransact. */
	static class RecordingService extends CapptainServiceStub {
		/**
		 * Each call becomes one string: its name followed by Arrays.deepToString of its arguments,
		 * for example "sendEvent[e1, null]".
		 */
		final List<String> calls = new ArrayList<String>();

		void record(String call, Object... args) {
			// Without touching each Bundle first, a Bundle read from a parcel would print without
			// its keys and values. The expected strings below, such as Bundle[{tab=map}], would
			// then not match.
			for (Object arg : args)
				if (arg instanceof Bundle)
					((Bundle) arg).size(); // unparcels it, for toString
			calls.add(call + Arrays.deepToString(args));
		}

		public void startActivity(String name, Bundle data) { record("startActivity", name, data); }
		public void endActivity() { record("endActivity"); }
		public void sendEvent(String name, Bundle data) { record("sendEvent", name, data); }
		public void stopJob(String name) { record("stopJob", name); }
		public void sendSessionEvent(String name, Bundle data) { record("sendSessionEvent", name, data); }
		public void startJob(String jobName, Bundle data) { record("startJob", jobName, data); }
		public void sendJobEvent(String name, String jobName, Bundle data) { record("sendJobEvent", name, jobName, data); }
		public void sendError(String name, Bundle data) { record("sendError", name, data); }
		public void sendSessionError(String name, Bundle data) { record("sendSessionError", name, data); }
		public void sendJobError(String name, String jobName, Bundle data) { record("sendJobError", name, jobName, data); }
		public void sendMessage(Bundle data) { record("sendMessage", data); }
		public void sendToDevice(String name, String type, String content) { record("sendToDevice", name, type, content); }
		/**
		 * These two return fixed values, so the proxy's reply path can be checked as well as its
		 * calls.
		 */
		public String getSdkKey() { return "device-key"; }
		public void sendAppInfo(Bundle info) { record("sendAppInfo", info); }
		public Bundle getInfo() { Bundle info = new Bundle(); info.putString("carrier", "free"); return info; }
		public void registerNativePush(String id, boolean useGcm) { record("registerNativePush", id, useGcm); }
		public void sendReachFeedback(String kind, String contentId, String status, Bundle data) { record("sendReachFeedback", kind, contentId, status, data); }
		public void configure(CapptainConfiguration c) { record("configure", c.getAppId()); }
		public void registerNativePush(CapptainNativePushToken t) { record("registerNativePush", t.getValue(), t.getType()); }
	}

	Application app;
	RecordingService service;

	@Before
	public void setUp() throws Exception {
		Field instance = CapptainAgent.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// SessionState is also shared across tests, and clearing its activity keeps a screen
		// started in an earlier test out of this one.
		SessionState.getInstance().clearActivity();
		app = RuntimeEnvironment.getApplication();
		service = new RecordingService();
		// Another process's binder: no local interface, so the agent goes through the proxy.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
				// Each transaction the proxy makes is passed to the stub, which decodes it and
				// calls the matching RecordingService method.
				return service.onTransact(code, in, out, flags);
			}
		};
		Intent intent = ConfigUtils.findServiceIntent(app);
		// From here on, bindService for the service intent yields this binder, delivered once the
		// main looper runs.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), remote);
	}

	static Bundle bundle(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}

	@Test
	public void screenEventAndConfigurationReachTheServiceThroughTheProxy() throws Exception {
		CapptainAgent agent = CapptainAgent.getInstance(app);
		agent.onActivityStarted(null, "Carte", bundle("tab", "map"));
		agent.trackEvent("uncaughtException", bundle("stacktrace", "java.lang.IllegalStateException"));
		agent.setConfiguration(new CapptainConfiguration("speedtest"));
		agent.onActivityStopped();
		// The bind result is delivered on the main looper. Until this idle the agent only holds
		// its calls; after it, they reach the service in the order they were made.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("startActivity[Carte, Bundle[{tab=map}]]",
				"sendEvent[uncaughtException, Bundle[{stacktrace=java.lang.IllegalStateException}]]",
				"configure[speedtest]", "endActivity[]"), service.calls);
		// asInterface on the agent's binder returns a proxy, since the binder has no local
		// interface. These two calls therefore go through a transaction and read their results
		// from the reply parcel.
		AgentService proxy = CapptainServiceStub.asInterface(agent.service.asBinder());
		assertEquals("device-key", proxy.getSdkKey());
		assertEquals("free", proxy.getInfo().getString("carrier"));
	}

	@Test
	public void callsWaitForTheBindAndTheOldestIsDroppedPast200() {
		CapptainAgent agent = CapptainAgent.getInstance(app);
		// Makes 201 calls, e0 to e200, and before the bind runs none of them reaches the service.
		for (int i = 0; i <= 200; i++)
			agent.trackEvent("e" + i, null);
		assertTrue(service.calls.isEmpty());

		shadowOf(Looper.getMainLooper()).idle();
		// The queue keeps at most 200 calls, so the oldest, e0, is dropped, and e1 through e200
		// arrive in order.
		assertEquals(200, service.calls.size());
		assertEquals("sendEvent[e1, null]", service.calls.get(0));
		assertEquals("sendEvent[e200, null]", service.calls.get(199));
	}

	@Test
	public void disabledAgentSendsNothing() {
		CapptainAgent agent = CapptainAgent.getInstance(app);
		agent.trackEvent("queued", null);
		// Setting "capptain:enabled" to false in the "capptain.agent" preferences stops the agent.
		// Even the event queued before the change is never delivered.
		app.getSharedPreferences("capptain.agent", 0).edit().putBoolean("capptain:enabled", false).commit();
		agent.trackEvent("while disabled", null);
		agent.onActivityStarted(null, "Carte", null);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(service.calls.isEmpty());
	}

	@Test
	public void crashGoesToTheServiceWithItsTypeAndFirstOwnFrame() {
		CapptainAgent agent = CapptainAgent.getInstance(app);
		IllegalStateException crash = new IllegalStateException("boom");
		// The first frame is in java.lang, so the reported location must be the first frame whose
		// class is in the app's package, Speed.run.
		crash.setStackTrace(new StackTraceElement[] {
				new StackTraceElement("java.lang.Integer", "parseInt", "Integer.java", 614),
				new StackTraceElement(app.getPackageName() + ".Speed", "run", "Speed.java", 12),
				new StackTraceElement(app.getPackageName() + ".Main", "onCreate", "Main.java", 40) });
		try {
			// Handing the crash to a CrashHandler for the agent starts the service with the crash
			// details as extras; the catch covers the handler it then passes the crash on to.
			new CrashHandler(agent).uncaughtException(Thread.currentThread(), crash);
		} catch (NullPointerException noHandlerBeforeTheAgentInTests) {
			// the handler it hands on to is the one the JVM had, none in a test run
		}

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.evriza.capptain.android.service.CapptainService", started.getComponent().getClassName());
		// The app's package is carried as the host of the intent's data URI.
		assertEquals(app.getPackageName(), started.getData().getHost());
		assertEquals("java.lang.IllegalStateException", started.getStringExtra("com.evriza.capptain.intent.extra.CRASH_TYPE"));
		assertEquals(app.getPackageName() + ".Speed.run(Speed.java:12)",
				started.getStringExtra("com.evriza.capptain.intent.extra.CRASH_LOCATION"));
		assertTrue(started.getStringExtra("com.evriza.capptain.intent.extra.CRASH_STACK_TRACE").contains("boom"));
	}
}

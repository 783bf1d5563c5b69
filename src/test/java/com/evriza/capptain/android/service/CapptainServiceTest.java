/*
 * Tests that drive CapptainService under Robolectric. setUp points the backend property at a
 * closed local port, sets a carrier country and creates a service. Each test then binds to it or
 * calls it, and checks the element names that spooled() reads back from the channel's database.
 * idleFor advances the main looper's clock to reach timed steps such as the screen idle and the
 * session end. tearDown puts the backend property back as it was, so later tests see its earlier
 * value.
 */
package com.evriza.capptain.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evriza.capptain.AppBinder;
import com.evriza.capptain.cache.RecordCache;
import com.evriza.capptain.util.ConfigUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The service as the host runs it: elements end up in the channel's spool, read here through a
 * second RecordCache on the same database. The backend is pointed at a closed port, so nothing
 * leaves the spool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CapptainServiceTest {
	Application app;
	ConnectivityManager connectivity;
	CapptainService service;
	String backend;

	@Before
	public void setUp() {
		// System.setProperty returns the previous value, or null if there was none; it is kept so
		// tearDown can restore it.
		backend = System.setProperty("capptain.backend", "127.0.0.1:1");
		app = RuntimeEnvironment.getApplication();
		connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A carrier country: no country lookup runs beside the test.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
		// Created only after the property and the carrier country are set, so both are in place
		// before create() runs.
		service = Robolectric.buildService(CapptainService.class).create().get();
	}

	@After
	public void tearDown() {
		// A null previous value means the property was unset, so it is cleared rather than set;
		// System.setProperty would throw NullPointerException on a null value.
		if (backend == null)
			System.clearProperty("capptain.backend");
		else
			System.setProperty("capptain.backend", backend);
	}

	AppBinder bind() {
		// Binds with the intent ConfigUtils finds for the app's service and casts the result; the
		// cast throws ClassCastException if onBind returns another binder type.
		return (AppBinder) service.onBind(ConfigUtils.findServiceIntent(app));
	}

	/** The element names in the spool of the app's channel, oldest first. */
	List<String> spooled() {
		// Gives each column a value of its type, a string for xml and a long for timestamp, the
		// same way RecordCacheTest declares its spool table.
		ContentValues types = new ContentValues();
		types.put("xml", "");
		types.put("timestamp", 0L);
		// Opens the file and table the channel writes to through a separate RecordCache with no
		// error listener, and closes it after one scan.
		RecordCache spool = new RecordCache(app, "capptain.channel." + app.getPackageName() + ".db",
				1, "spool", types, null);
		List<String> names = new ArrayList<String>();
		for (ContentValues record : spool.scan())
			names.add(record.getAsString("xml").split("[ />]", 2)[0].substring(1));
		spool.close();
		return names;
	}

	static void idleFor(long ms) {
		// Moves the main looper's clock forward by ms and runs every task due within that time, so
		// delayed posts fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void bindGivesThePackageItsBinderAndAnIdleServiceStopsItself() {
		AppBinder binder = bind();
		assertEquals(app.getPackageName(), binder.getPackageName());
		// A second bind must hand back the very same binder object.
		assertSame(binder, bind());

		// A second instance that nobody binds; after 30 s of looper time it must have stopped
		// itself.
		CapptainService idle = Robolectric.buildService(CapptainService.class).create().get();
		idleFor(30000);
		assertTrue(shadowOf(idle).isStoppedBySelf());
	}

	@Test
	public void screenStartAndEventAreSpooled() {
		AppBinder binder = bind();
		Bundle data = new Bundle();
		data.putString("result", "ok");
		binder.startActivity("Main", null);
		binder.sendEvent("Test", data);
		// info and startSession are spooled ahead of the screen and the event the test sent.
		assertEquals("[info, startSession, activity, event]", spooled().toString());
	}

	@Test
	public void endedScreenIdlesAfterOneSecondAndEndsTheSessionAfterTheTimeout() {
		AppBinder binder = bind();
		binder.startActivity("Main", null);
		binder.endActivity();
		// One second after endActivity an idle element appears; nine more seconds, 10 s after the
		// end, bring endSession.
		idleFor(1000);
		assertEquals("[info, startSession, activity, idle]", spooled().toString());
		idleFor(9000);
		assertEquals("[info, startSession, activity, idle, endSession]", spooled().toString());
	}

	@Test
	public void crashIntentIsSpooledAsCrash() {
		Intent crash = ConfigUtils.findServiceIntent(app);
		crash.putExtra("com.evriza.capptain.intent.extra.CRASH_TYPE", "java.lang.IllegalStateException");
		crash.putExtra("com.evriza.capptain.intent.extra.CRASH_LOCATION", "Main.java:10");
		crash.putExtra("com.evriza.capptain.intent.extra.CRASH_STACK_TRACE", "java.lang.IllegalStateException\n\tat Main");
		// The crash extras are passed to onStart; the crash is expected right after the first
		// spooled element.
		service.onStart(crash, 1);
		assertEquals("crash", spooled().get(1));
	}

	@Test
	public void connectivityChangeUpdatesBindersAndConnection() {
		bind();
		NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		// The shadow reports this disconnected Wi-Fi info as the active network; the broadcast is
		// delivered only when the main looper idles.
		shadowOf(connectivity).setActiveNetworkInfo(none);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("NONE", service.networkBundle.getString("networkType"));
		assertEquals(false, service.connection.isNetworkAvailable());
		// The change adds a second info element to the spool.
		assertEquals("[info, info]", spooled().toString());
	}

	@Test
	public void deviceIdIsMadeOnceAndKept() {
		CapptainService second = Robolectric.buildService(CapptainService.class).create().get();
		// Two services created in the same app must report the same non-null deviceId.
		assertEquals(service.deviceId, second.deviceId);
		assertNotEquals(null, service.deviceId);
	}
}

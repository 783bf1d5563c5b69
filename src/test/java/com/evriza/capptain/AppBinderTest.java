/*
 * Exercises three pieces that CapptainService relies on. AppBinder moves through states on bind,
 * unbind, rebind and kill. IdStore reports whether a value changed and keeps it under a store
 * name. IntentKey compares intents. setUp points the "capptain.backend" property at a loopback
 * port nothing listens on, and tearDown puts back whatever value was there before.
 */
package com.evriza.capptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.util.ConfigUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the service jobs rest on: binder states, id store, intent keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBinderTest {
	Application app;
	CapptainService service;
	String backend;

	@Before
	public void setUp() {
		// setProperty returns the previous value, or null if there was none, which is what
		// tearDown uses to restore or clear the property.
		backend = System.setProperty("capptain.backend", "127.0.0.1:1");
		app = RuntimeEnvironment.getApplication();
		// A carrier country: no country lookup runs beside the test.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
		service = Robolectric.buildService(CapptainService.class).create().get();
	}

	@After
	public void tearDown() {
		if (backend == null)
			System.clearProperty("capptain.backend");
		else
			System.setProperty("capptain.backend", backend);
	}

	@Test
	public void binderStatesFollowBindsUnbindsAndKill() {
		Intent bind = ConfigUtils.findServiceIntent(app);
		// onBind hands back the service's AppBinder for the bound intent; its state field is what
		// the test follows.
		AppBinder binder = (AppBinder) service.onBind(bind);
		assertEquals("Bound", binder.state.toString());
		service.onUnbind(bind);
		assertEquals("Unbound", binder.state.toString());
		// A rebind before the unbind timeout cancels it.
		service.onRebind(bind);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("Bound", binder.state.toString());
		service.onUnbind(bind);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// With no rebind, the unbind timeout fires within the 31 s of idle time and the binder
		// goes to Closing; kill then moves it to Terminated.
		assertEquals("Closing", binder.state.toString());
		binder.kill();
		assertEquals("Terminated", binder.state.toString());
	}

	@Test
	public void idStoreReportsOnlyChangedValues() {
		IdStore store = new IdStore(app, "ids");
		// update returns true only when the stored value differs: true on the first value, false
		// on the same value again, true on a new one.
		assertTrue(store.update("infoid", "a"));
		assertFalse(store.update("infoid", "a"));
		assertTrue(store.update("infoid", "b"));
		// A new IdStore with the same name already holds "b", so the value outlives the instance
		// that wrote it.
		assertFalse(new IdStore(app, "ids").update("infoid", "b"));
	}

	@Test
	public void intentKeysIgnoreExtrasButNotData() {
		Intent intent = new Intent().setData(Uri.parse("capptain://a"));
		Intent withExtra = new Intent(intent).putExtra("x", 1);
		// Intents that differ only in extras must give equal keys with equal hashes so they act as
		// one map key. A different data URI must give a different key.
		assertEquals(new IntentKey(intent), new IntentKey(withExtra));
		assertEquals(new IntentKey(intent).hashCode(), new IntentKey(withExtra).hashCode());
		assertNotEquals(new IntentKey(intent), new IntentKey(new Intent().setData(Uri.parse("capptain://b"))));
	}
}

/*
 * Runs full speed tests from the start tab against a local TestServer. The test plays the system's
 * part: it picks RMBTService's start intent, builds the service, registers its binder, and polls
 * the service's phase while advancing the main looper. setUp starts the server and writes its port
 * into the preferences before the activity is built, and tearDown closes it. The tests then check
 * the displayed result, what is stored and counted, the shared card, state kept across recreation,
 * and the error path when the server is closed before the run.
 */
package at.syritec.rmbt.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import at.syritec.rmbt.android.main.RMBTMainActivity;
import at.syritec.rmbt.android.util.ResultDatabase;
import at.syritec.rmbt.android.util.TestResult;
import rmbt.server.TestServer;

import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.util.ConfigUtils;

import com.nextradiotv.speedtest01net.R;

/** A speed test run from the start tab against the stand-in server, as the host would run it. */
@RunWith(RobolectricTestRunner.class)
public class TestFragmentTest {
	Application app;
	SharedPreferences prefs;
	/**
	 * Listens on a port chosen in setUp and is closed after each test.
	 */
	TestServer server;
	/**
	 * Kept so a test can pause, resume and recreate the same activity.
	 */
	ActivityController<RMBTMainActivity> controller;
	RMBTMainActivity main;
	/**
	 * Set by each runTest, so after two runs it holds the second service.
	 */
	RMBTService service;
	/**
	 * Collects every gauge state seen while polling, so a test can check the gauge passed through
	 * download and upload.
	 */
	EnumSet<GaugeState> gaugeStates = EnumSet.noneOf(GaugeState.class);

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system choose a free port, which getPort reads back.
		server = new TestServer(0).start();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// RMBTService.PREF_PORT points the run at this server, and an "nbuse" of 1 skips the
		// conditions screen.
		prefs.edit().putInt("nbuse", 1).putInt(RMBTService.PREF_PORT, server.getPort()).commit();
		// the host's part: the analytics service the app binds
		Intent analytics = ConfigUtils.findServiceIntent(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(analytics, analytics.getComponent(),
				Robolectric.buildService(CapptainService.class, analytics).create().get().onBind(analytics));
		controller = Robolectric.buildActivity(RMBTMainActivity.class).setup();
		main = controller.get();
		// A zero-length idle runs pending main-looper work without moving the clock, so the start
		// tab is in place.
		idle(Duration.ZERO);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	/** taps Start, plays the system's part for the service, and waits for the test's end */
	TestFragment runTest() throws Exception {
		main.findViewById(R.id.start).performClick();
		Intent intent;
		do { // the analytics agent starts its own service too
			intent = shadowOf(app).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(RMBTService.class.getName()));
		// Built from the captured intent but not yet created.
		ServiceController<RMBTService> controller = Robolectric.buildService(RMBTService.class, intent);
		service = controller.get();
		// handed over before the service's creation runs the looper and TestFragment binds
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, RMBTService.class), service.onBind(intent));
		// Creates the service and delivers a start with flags 0 and start id 1, as the system
		// would.
		controller.create().startCommand(0, 1);
		idle(Duration.ZERO);
		TestFragment fragment = (TestFragment) main.getFragmentManager().findFragmentByTag("test");
		ViewGauge gauge = (ViewGauge) main.findViewById(R.id.test_gauge);
		long deadline = System.currentTimeMillis() + 20000;
		// Loops until the service reaches END or ERROR, with at most 20 s of wall-clock time. Each
		// pass advances the looper by one update interval so the fragment's updater runs, records
		// the gauge state, and sleeps 10 ms of real time.
		while (service.getPhase() != RMBTService.Phase.END && service.getPhase() != RMBTService.Phase.ERROR
				&& System.currentTimeMillis() < deadline) {
			idle(Duration.ofMillis(TestFragment.UPDATE_INTERVAL));
			gaugeStates.add(gauge.state);
			Thread.sleep(10);
		}
		// One more interval after the loop, so the fragment shows the final phase.
		idle(Duration.ofMillis(TestFragment.UPDATE_INTERVAL));
		return fragment;
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void runsATestAndShowsItsResult() throws Exception {
		runTest();
		assertEquals(RMBTService.Phase.END, service.getPhase());
		assertEquals(app.getString(R.string.test_end), text(R.id.test_phase));
		// Against a working server, all three measured values are positive.
		assertTrue(service.getPingMs() > 0);
		assertTrue(service.getDownloadMbps() > 0);
		assertTrue(service.getUploadMbps() > 0);
		// The displayed texts are the test_ms and test_mbit formats applied to the service's own
		// values.
		assertEquals(app.getString(R.string.test_ms, service.getPingMs()), text(R.id.test_ping));
		assertEquals(app.getString(R.string.test_mbit, service.getDownloadMbps()), text(R.id.test_down));
		assertEquals(app.getString(R.string.test_mbit, service.getUploadMbps()), text(R.id.test_up));
		// the gauge moved with the download and the upload and rests at the final values
		assertTrue(gaugeStates.containsAll(EnumSet.of(GaugeState.STATE_DOWNLOAD, GaugeState.STATE_UPLOAD)));
		assertEquals(GaugeState.STATE_IDLE, ((ViewGauge) main.findViewById(R.id.test_gauge)).state);
		assertTrue(main.findViewById(R.id.test_share).isShown());
		assertTrue(main.findViewById(R.id.test_progress).getWidth() > 0); // the layout gives it its width
	}

	@Test
	public void endedTestStaysShownAfterPauseAndRecreation() throws Exception {
		runTest();
		String down = text(R.id.test_down);
		// a new bind would get a new service, as the system destroys the ended one once unbound
		Intent intent = new Intent(app, RMBTService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
				Robolectric.buildService(RMBTService.class, intent).create().get().onBind(intent));
		// A pause and resume first, then a full recreation; each time the ended result must still
		// show with the same download text.
		controller.pause().resume();
		idle(Duration.ofMillis(TestFragment.UPDATE_INTERVAL));
		assertResultShown(down);
		main = controller.recreate().get();
		idle(Duration.ofMillis(TestFragment.UPDATE_INTERVAL));
		assertResultShown(down);
	}

	void assertResultShown(String down) {
		assertEquals(app.getString(R.string.test_end), text(R.id.test_phase));
		assertEquals(down, text(R.id.test_down));
		assertTrue(main.findViewById(R.id.test_share).isShown());
		TestFragment fragment = (TestFragment) main.getFragmentManager().findFragmentByTag("test");
		// Reads the fragment's private handler and updater; once the test has ended, no update may
		// be pending.
		Handler handler = ReflectionHelpers.getField(fragment, "handler");
		assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(fragment, "updater")));
	}

	@Test
	public void storesEachTestAndCountsIt() throws Exception {
		// The operator name set here is expected back as the stored provider.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Orange");
		runTest();
		// The first run creates a uuid and sets "nbtest" to 1; the second run keeps the same uuid
		// and counts 2.
		String uuid = prefs.getString("uuid", null);
		assertNotNull(uuid);
		assertEquals(1, prefs.getInt("nbtest", 0));

		main.getFragmentManager().popBackStackImmediate(); // the user's Back
		idle(Duration.ZERO);
		runTest();
		assertEquals(2, prefs.getInt("nbtest", 0));
		assertEquals(uuid, prefs.getString("uuid", null));

		// A query with null filters and a limit of 0 returns every stored row. Row 0 matches the
		// latest service, so the newest row comes first.
		List<TestResult> rows = new ResultDatabase(app).query(null, null, 0);
		assertEquals(2, rows.size());
		TestResult row = rows.get(0);
		assertEquals(Build.MODEL, row.device);
		assertEquals(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo().getTypeName(), row.network);
		assertEquals("Orange", row.provider);
		assertEquals(service.getPingMs(), row.pingMs, 0);
		assertEquals(service.getDownloadMbps(), row.downloadMbps, 0);
		assertEquals(service.getUploadMbps(), row.uploadMbps, 0);
		// The stored time is the run's own time, within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - row.time) < 60000);
	}

	/**
	 * Native graphics mode is used so the card bitmap is really drawn and encoded to a file.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharesTheResultCard() throws Exception {
		runTest();
		main.findViewById(R.id.test_share).performClick();
		Intent chooser = null;
		long deadline = System.currentTimeMillis() + 20000;
		// The chooser shows up only after some delay, so the loop polls for it for up to 20 s of
		// real time, idling the looper on each pass.
		while (chooser == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			idle(Duration.ZERO);
			chooser = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND whose stream extra is a file URI, read here as a local
		// path.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		File card = new File(uri.getPath());
		assertTrue(card.length() > 0);
		// a PNG as large as the card's background: its IHDR holds width and height
		DataInputStream png = new DataInputStream(new FileInputStream(card));
		// Skips the 8-byte signature plus the 4-byte length and 4-byte type of the first chunk;
		// width and height follow as big-endian ints.
		png.skipBytes(16);
		assertEquals(360, png.readInt());
		assertEquals(240, png.readInt());
		png.close();
	}

	@Test
	public void unreachableServerShowsTheErrorAndGoesBack() throws Exception {
		// With the server closed before the run, the connection fails and the service ends in
		// ERROR.
		server.close();
		runTest();
		assertEquals(RMBTService.Phase.ERROR, service.getPhase());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(service.getError(), shadowOf(dialog).getMessage().toString());
		// A failed run is not counted.
		assertFalse(prefs.contains("nbtest"));

		// Confirming the dialog removes the test fragment and leaves the back stack empty.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(Duration.ZERO);
		assertNull(main.getFragmentManager().findFragmentByTag("test"));
		assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
	}
}

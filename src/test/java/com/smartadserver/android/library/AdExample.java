/*
 * Runs the ad library end to end under Robolectric and prints what it observes instead of
 * asserting. It loads a banner and an interstitial through AdLoadContext on worker threads while
 * looping pumps the main looper. It then expands a 320x50 banner over markup served by a local
 * HttpServer and closes it. Finally it feeds accelerometer and magnetometer readings to an
 * MraidSensorListener and prints the last URL the ad's web view loaded after each one. show
 * attaches views to the activity, and web reaches the WebView two levels inside an ad view.
 */
package com.smartadserver.android.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.*;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import com.smartadserver.android.library.adapter.*;
import com.smartadserver.android.library.adview.*;
import com.smartadserver.android.library.controller.mraid.MraidSensorListener;
import com.smartadserver.android.library.model.AdResponse;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The ad library's calls in one run (see README); not named *Test, so the suite skips it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdExample {

	/**
	 * setup() takes the activity through creation to resumed and visible, so ad views can be
	 * attached to its window.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Runs the call on a thread of its own while the main looper runs. */
	static <T> T looping(Callable<T> call) throws Exception {
		// The FutureTask lets this thread poll for completion; task.get() then returns the result
		// or rethrows the call's exception wrapped in ExecutionException.
		FutureTask<T> task = new FutureTask<>(call);
		new Thread(task).start();
		// The main looper runs only when idle() is called, so main-thread work the call waits on
		// is drained every 10 ms; without this, such a call would never finish.
		while (!task.isDone()) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One last idle runs whatever the call posted just before it ended.
		shadowOf(Looper.getMainLooper()).idle();
		return task.get();
	}

	static ShadowWebView web(View adView) {
		// Expects the ad view's first child to be a ViewGroup whose first child is the WebView;
		// any other layout throws ClassCastException or NullPointerException.
		return shadowOf((WebView) ((ViewGroup) ((ViewGroup) adView).getChildAt(0)).getChildAt(0));
	}

	<T extends AdView> T show(T adView, int width, int height) {
		// Width and height are in pixels; -1 is MATCH_PARENT.
		activity.setContentView(adView, new ViewGroup.LayoutParams(width, height));
		shadowOf(Looper.getMainLooper()).idle();
		return adView;
	}

	@Test
	public void run() throws Exception {
		HashMap<String, String> params = new HashMap<>();
		System.out.println("ad networks with an SDK: " + Arrays.toString(AdapterRegistry.getSupportedTypes()));
		BannerAdView banner = show(new BannerAdView(activity), 800, 100);
		// 100 is the type AdapterRegistry reports, and 5000 is how long load waits for the ad.
		View ad = looping(() -> new AdLoadContext(banner).load(100, params, 5000)).getView();
		System.out.println("banner in an 800x100 view: " + ad.getLayoutParams().width + "x" + ad.getLayoutParams().height);
		InterstitialAdView interstitial = show(new InterstitialAdView(activity), -1, -1);
		AdAdapter adapter = looping(() -> new AdLoadContext(interstitial).load(100, params, 5000));
		System.out.println("interstitial started: " + (adapter != null) + ", container hidden: " + (interstitial.getVisibility() == View.INVISIBLE));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad/expand.html", exchange -> {
			byte[] page = "<script src=\"mraid.js\"></script><h1>Expanded ad</h1>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		BannerAdView adView = show(new BannerAdView(activity), 320, 50);
		// The listener only prints. The expansion is checked below by waiting for a second child
		// in the content view.
		adView.expandDelayed(100, 300, "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/expand.html", 250, null, new AdLoadListener() {
			public void onAdLoaded(AdResponse response) {
				System.out.println("expanded to " + response.width + "x" + response.height + " over " + response.url);
			}

			public void onAdLoadFailed(Exception exception) {
				System.out.println("expand failed: " + exception);
			}
		}, 0, false);
		ViewGroup content = activity.findViewById(android.R.id.content);
		looping(() -> {
			// Polls on the worker thread until the content view holds a second child whose WebView
			// has received loadDataWithBaseURL. It has no time limit, and looping keeps the main
			// looper running so the fetch can complete.
			while (content.getChildCount() < 2 || web(content.getChildAt(1)).getLastLoadDataWithBaseURL() == null) {
				Thread.sleep(10);
			}
			return null;
		});
		// The server is stopped only once the markup has reached the web view.
		server.stop(0);
		System.out.println("markup loaded: " + web(content.getChildAt(1)).getLastLoadDataWithBaseURL().data);
		adView.close();
		System.out.println("closed, expanded: " + adView.isInExpandedState() + ", sent: " + web(adView).getLastLoadedUrl());

		SensorManager sensors = (SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);
		MraidSensorListener bridge = new MraidSensorListener(activity, adView) {
			public void onShake() {
				super.onShake();
				System.out.println("  " + web(adView).getLastLoadedUrl());
			}
		};
		bridge.startTiltListener();
		bridge.startHeadingListener();
		bridge.startShakeListener();
		// A negative third value sends the reading to the magnetometer, any other to the
		// accelerometer. Each accelerometer reading waits 200 ms of wall time first, because the
		// shake check measures real elapsed time.
		for (float[] values : new float[][] { { 0, 0, 9.8f }, { -22, 0, -40 }, { 0, 0, 30 }, { 0, 0, 9.8f } }) {
			Sensor sensor = values[2] < 0 ? magnetometer : accelerometer;
			Thread.sleep(sensor == accelerometer ? 200 : 0);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
			System.out.println("sensor " + Arrays.toString(values) + ": " + web(adView).getLastLoadedUrl());
		}
		bridge.stopAllListeners();
	}
}

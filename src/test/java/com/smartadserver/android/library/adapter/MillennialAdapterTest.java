/*
 * Tests MillennialAdapter through AdLoadContext. attach puts an ad view in the activity at a given
 * size. load runs AdLoadContext.load for type 100 on a worker thread while pumping the main
 * looper, and returns the adapter it picked. The tests check that a banner lands in its ad view,
 * that an interstitial hides its container and is shown within a second, which banner size fits a
 * given view, and what a gate cancelled by a timeout leaves behind. The static firstLoad flag is
 * set back to true before each interstitial load.
 */
package com.smartadserver.android.library.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import com.smartadserver.android.library.*;
import com.smartadserver.android.library.adview.AdView;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MillennialAdapterTest {

	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * An empty parameter map, shared by every load.
	 */
	final HashMap<String, String> params = new HashMap<>();

	private <T extends AdView> T attach(T adView, int width, int height) {
		activity.setContentView(adView, new ViewGroup.LayoutParams(width, height));
		shadowOf(Looper.getMainLooper()).idle();
		return adView;
	}

	/** Loads from a background thread, as the gate needs, while the main looper runs. */
	private AdAdapter load(AdView adView) throws Exception {
		FutureTask<AdAdapter> task = new FutureTask<>(() -> new AdLoadContext(adView).load(100, params, 5000));
		new Thread(task).start();
		// Polls every 5 ms and idles the main looper between checks, so the main-thread work the
		// load waits on can run.
		while (!task.isDone()) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return task.get();
	}

	@Test
	public void loadsMediatedBannerAndInterstitial() throws Exception {
		assertArrayEquals(new int[] { 100 }, AdapterRegistry.getSupportedTypes());
		BannerAdView banner = attach(new BannerAdView(activity), 800, 100);
		AdAdapter bannerAdapter = load(banner);
		// The mediated banner's view is added directly to the BannerAdView.
		assertSame(banner, bannerAdapter.getView().getParent());

		// A static flag, shared by all adapters and tests, so it is reset before this load.
		MillennialAdapter.firstLoad = true;
		InterstitialAdView interstitial = attach(new InterstitialAdView(activity), -1, -1);
		MillennialAdapter adapter = (MillennialAdapter) load(interstitial);
		assertEquals(View.INVISIBLE, interstitial.getVisibility());
		assertTrue(adapter.interstitialView.isAdAvailable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second of looper time later the ad is no longer available.
		assertFalse("displayed after 1 s", adapter.interstitialView.isAdAvailable());
	}

	@Test
	public void picksTheLargestBannerSizeThatFits() {
		// Each row holds the view width and height, then the expected banner width and height. A
		// 728x89 view is one pixel too short for 728x90, so it gets 480x60; a 300x40 view fits
		// none of the sizes and still gets 320x50.
		int[][] cases = { { 800, 100, 728, 90 }, { 728, 89, 480, 60 }, { 480, 60, 480, 60 }, { 479, 200, 320, 50 }, { 300, 40, 320, 50 } };
		for (int[] c : cases) {
			BannerAdView banner = new BannerAdView(activity);
			// layout gives the banner its size directly, without attaching it to a window.
			banner.layout(0, 0, c[0], c[1]);
			MillennialAdapter adapter = new MillennialAdapter();
			// The gate lambda always returns true.
			adapter.loadAd(banner, params, () -> true);
			ViewGroup.LayoutParams size = adapter.getView().getLayoutParams();
			assertEquals(c[2] + "x" + c[3], size.width + "x" + size.height);
		}
	}

	@Test
	public void aCancelledGateKeepsTheInterstitialFromShowing() throws Exception {
		MillennialAdapter.firstLoad = true;
		InterstitialAdView interstitial = attach(new InterstitialAdView(activity), -1, -1);
		AdLoadContext context = new AdLoadContext(interstitial);
		// on the main thread the ad cannot arrive while the loader waits: it times out and cancels
		assertNull(context.load(100, params, 50));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Once the timeout has cancelled the gate, two seconds of looper time leave the container
		// visible and the ad still available.
		assertEquals(1, context.gate.getState());
		assertEquals(View.VISIBLE, interstitial.getVisibility());
		assertTrue(((MillennialAdapter) context.adapter).interstitialView.isAdAvailable());
	}
}

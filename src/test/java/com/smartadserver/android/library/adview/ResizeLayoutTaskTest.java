/*
 * Tests AdView.resize and close on a BannerAdView laid out at 320x50 in an activity. A resize with
 * a URL fetches markup from a local HttpServer into the expand web view. Resizes without a URL
 * check how the box's size and margins are cropped to the parent or placed within it. lastUrl
 * reads the last URL the ad's own web view loaded, which shows the most recent javascript: event
 * sent to the ad.
 */
package com.smartadserver.android.library.adview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import com.smartadserver.android.library.BannerAdView;
import com.smartadserver.android.library.controller.mraid.MraidConstants;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResizeLayoutTaskTest {

	AdView adView;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		adView = new BannerAdView(activity);
		// The widths and margins the tests expect are derived from this 320x50 size.
		activity.setContentView(adView, new ViewGroup.LayoutParams(320, 50));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastUrl() {
		return shadowOf(adView.adWebView.wrappedWebView).getLastLoadedUrl();
	}

	@Test
	public void resizesOverFetchedMarkupAndCloses() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad/expand.html", exchange -> {
			byte[] page = "<script src=\"mraid.js\"></script>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/";
		adView.resize(base + "expand.html", 300, 250, 0, 0, false, false, true);
		assertTrue(adView.isInExpandedState());
		assertEquals(View.VISIBLE, adView.resizeIndicator.getVisibility());
		ShadowWebView expanded = shadowOf(adView.expandWebView.wrappedWebView);
		// Waits up to 1000 rounds of 10 ms, about 10 s, for the fetched markup, idling the main
		// looper each round while the fetch runs.
		for (int i = 0; i < 1000 && expanded.getLastLoadDataWithBaseURL() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);
		assertEquals(base, expanded.getLastLoadDataWithBaseURL().baseUrl);
		// The base URL is the page's directory, and the script's src "mraid.js" is replaced by
		// MraidConstants.MRAID_JS_URL.
		assertEquals("<script src=\"" + MraidConstants.MRAID_JS_URL + "\"></script>", expanded.getLastLoadDataWithBaseURL().data);
		// After the resize, the ad's own web view received a size-change event carrying 320 and
		// 50.
		assertEquals("javascript:mraid.fireSizeChangeEvent(320,50)", lastUrl());

		adView.close();
		assertFalse(adView.isInExpandedState());
		assertEquals(View.GONE, adView.expandWebView.getVisibility());
		// close hides the expand web view and detaches the expand container from its parent.
		assertNull(adView.expandContainer.getParent());
		assertEquals("javascript:mraid.fireStateChangeEvent(\"default\")", lastUrl());
	}

	@Test
	public void cropsToTheParentUnlessOffscreenIsAllowed() {
		// the parent is 320 px wide: the offset is clamped to keep the box inside it
		adView.resize(null, 300, 100, 100, 0, false, false, false);
		assertEquals(300, adView.expandLayoutParams.width);
		// 100 + 300 = 400 overruns the 320 px parent, so the margin drops to 320 - 300 = 20.
		assertEquals(20, adView.expandLayoutParams.leftMargin);
		assertFalse(String.valueOf(lastUrl()).contains("fireErrorEvent"));
		// too wide: scaled down keeping its aspect, with an error event
		adView.resize(null, 640, 100, 0, 0, false, false, false);
		// 640 is halved to 320, so the height 100 is halved to 50.
		assertEquals(320, adView.expandLayoutParams.width);
		assertEquals(50, adView.expandLayoutParams.height);
		assertTrue(lastUrl().startsWith("javascript:mraid.fireErrorEvent("));
		// With the seventh argument true, neither the size nor the offset is cropped.
		adView.resize(null, 640, 100, 100, 0, false, true, false);
		assertEquals(640, adView.expandLayoutParams.width);
		assertEquals(100, adView.expandLayoutParams.leftMargin);
	}

	@Test
	public void placesTheBoxOnTheAdInAParentOffsetOnScreen() {
		// the content view (290 x 374 px) starts 30 px right of the screen's left edge, and below
		// its top
		adView.getRootView().setPadding(30, 40, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// a close position neither centred nor right-aligned centres the box on the 320 px ad
		adView.closePosition = 0;
		adView.resize(null, 300, 100, 0, 0, true, true, false);
		// (320 - 300) / 2 = 10 px from the ad's left edge.
		assertEquals(10, adView.expandLayoutParams.leftMargin);
		// at the bottom: measured from the content's bottom edge to the ad's (50 px high)
		adView.closePosition = 2;
		adView.resize(null, 300, 100, 0, 0, true, true, false);
		assertEquals(374 - 50, adView.expandLayoutParams.bottomMargin);
	}
}

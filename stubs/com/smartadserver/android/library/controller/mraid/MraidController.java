// Stand-in for the ad library's MRAID controller: the JavaScript bridge of an AdView's creative,
// which sends MRAID events to the page and turns the page's calls into AdView calls.
package com.smartadserver.android.library.controller.mraid;

import android.webkit.JavascriptInterface;

import com.smartadserver.android.library.adview.AdView;

import org.json.JSONObject;

public class MraidController {

	final AdView adView;
	private String expandProperties = "{}";

	public MraidController(AdView adView) {
		this.adView = adView;
	}

	public void fireErrorEvent(String message, String action) {
		adView.injectJavaScript("mraid.fireErrorEvent(" + JSONObject.quote(message) + "," + JSONObject.quote(action) + ")");
	}

	public void notifySizeChange(int width, int height) {
		adView.injectJavaScript("mraid.fireSizeChangeEvent(" + width + "," + height + ")");
	}

	public void fireStateChangeEvent(String state) {
		adView.injectJavaScript("mraid.fireStateChangeEvent(" + JSONObject.quote(state) + ")");
	}

	/** The expand properties the creative set, as JSON text. */
	public String getExpandProperties() {
		return expandProperties;
	}

	@JavascriptInterface
	public void setExpandProperties(String json) {
		expandProperties = json;
	}

	/** Opens the URL full size in the expand web view. */
	@JavascriptInterface
	public void open(String url) {
		adView.resize(url, -1, -1, 0, 0, false, true, false);
	}

	@JavascriptInterface
	public void close() {
		adView.close();
	}
}

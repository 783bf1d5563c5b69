package com.smartadserver.android.library.adview;

import com.smartadserver.android.library.controller.mraid.MraidConstants;
import com.smartadserver.android.library.controller.mraid.MraidNativeFeatureListener;
import com.smartadserver.android.library.controller.mraid.MraidSensorListener;

/**
 * Private class used to cleanup webview
 * 
 */
class WebViewTeardownTask implements Runnable {

	/**
	 * Successfully loaded and formatted webView used to display ad creative.
	 */
	final BaseWebView webView;

	/**
	 * Constructor
	 * 
	 * @param webView the webView to tear down.
	 */
	WebViewTeardownTask(final BaseWebView webView) {
		// The caller keeps ownership of the view; run() later removes and destroys its wrapped
		// child.
		this.webView = webView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// remove the wrapped webView from its container
		webView.removeView(webView.wrappedWebView);

		// replace the MRAID javascript interfaces with an empty object
		Object controller = new Object();
		// One shared plain object replaces all three bridge names, so page script that still calls
		// them after teardown reaches no native controller.
		webView.addJavascriptInterface(controller, MraidConstants.JS_INTERFACE_NAME);
		webView.addJavascriptInterface(controller, MraidSensorListener.JS_INTERFACE_NAME);
		webView.addJavascriptInterface(controller, MraidNativeFeatureListener.JS_INTERFACE_NAME);

		// Remove  the OnTouchListener
		webView.wrappedWebView.setOnTouchListener(null);

		// Destroy the webView
		webView.wrappedWebView.destroy();
	}
}

/*
 * Keeps the AdView's own AdViewClient and AdChromeClient installed on this web view, so a client
 * set from outside is wrapped by them rather than replacing them. On the first call, each setter
 * creates the ad client, links it to the AdView, stores it on the AdView and installs it; later
 * calls only change the wrapped client.
 */
package com.smartadserver.android.library.adview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.smartadserver.android.library.controller.AdChromeClient;
import com.smartadserver.android.library.controller.AdViewClient;

/**
 * Private class to catch BaseWebview client modifications.
 * 
 */
class ClientAwareWebView extends BaseWebView {
	
	final AdView adView;
	final Context context;

	/**
	 * Constructor
	 * 
	 */
	ClientAwareWebView(AdView adView, Context cxt, Context cxtWrapper) {
		super(cxt);
		this.adView = adView;
		// The wrapper context is kept for the chrome client, while the plain context goes to the
		// base view.
		this.context = cxtWrapper;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		// Only the first call installs the ad client; later calls just replace the client it
		// wraps.
		if (adView.webViewClient == null) {
			adView.webViewClient = new AdViewClient();
			adView.webViewClient.adView = adView;
			super.setWebViewClient(adView.webViewClient);
		}
		adView.webViewClient.setWrappedClient(client);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setWebChromeClient (WebChromeClient client) {
		if (adView.webChromeClient == null) {
			adView.webChromeClient = new AdChromeClient(context);
			adView.webChromeClient.adView = adView;
			super.setWebChromeClient(adView.webChromeClient);					
		}
		adView.webChromeClient.setWrappedClient(client);
	}

}

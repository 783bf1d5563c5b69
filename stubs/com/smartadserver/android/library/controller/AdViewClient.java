// Stand-in for the ad library's AdViewClient: the AdView's own web view client, which passes the
// page callbacks on to the client the host set.
package com.smartadserver.android.library.controller;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.smartadserver.android.library.adview.AdView;

public class AdViewClient extends WebViewClient {

	public AdView adView;
	private WebViewClient wrappedClient;

	public AdViewClient() {
	}

	public void setWrappedClient(WebViewClient client) {
		wrappedClient = client;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return wrappedClient != null && wrappedClient.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (wrappedClient != null) {
			wrappedClient.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (wrappedClient != null) {
			wrappedClient.onPageFinished(view, url);
		}
	}
}

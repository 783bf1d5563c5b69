// Stand-in for the ad library's AdChromeClient: the AdView's own chrome client, which passes the
// progress on to the client the host set.
package com.smartadserver.android.library.controller;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.smartadserver.android.library.adview.AdView;

public class AdChromeClient extends WebChromeClient {

	public AdView adView;
	final Context context;
	private WebChromeClient wrappedClient;

	public AdChromeClient(Context context) {
		this.context = context;
	}

	public void setWrappedClient(WebChromeClient client) {
		wrappedClient = client;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (wrappedClient != null) {
			wrappedClient.onProgressChanged(view, newProgress);
		}
	}
}

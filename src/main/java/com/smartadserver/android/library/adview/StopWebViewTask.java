package com.smartadserver.android.library.adview;

import android.view.View;

/**
 * Private class used to prepare a onUI webview stopping task
 * 
 */
class StopWebViewTask implements Runnable {
	
	/**
	 * The {@link AdView} linked to this task
	 */
	final AdView adView;

	/**
	 * Create the task
	 * @param adView the {@link AdView} linked to this task
	 */
	StopWebViewTask(AdView adView) {
		this.adView = adView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		this.adView.setVisibility(View.GONE);
		this.adView.eventManager.stateNotifier.notifyStateChange();
		// pause the web view through reflection
		try {
			// Reflection is used for onPause on the inner web view; any failure is ignored so that
			// unloading below still happens.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(this.adView.adWebView.getChildAt(0), (Object[]) null);
		} catch (Exception e) {
		}
		// unload the current page
		this.adView.adWebView.loadUrl("about:blank");
	}

}

package com.smartadserver.android.library.adview;

/**
 * Private task to open an url in the in-app browser of the expand web view
 * 
 */
class OpenInAppBrowserTask implements Runnable {
	
	final AdView adView;

	final String url;

	OpenInAppBrowserTask(AdView adView, String url) {
		this.adView = adView;
		this.url = url;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// State events are muted while the browser opens so listeners get one notification, sent
		// after re-enabling, instead of intermediate ones.
		this.adView.setEnableStateChangeEvent(false);
		this.adView.expandWebView.setInAppBrowserMode(true);
		this.adView.getMRAIDController().open(this.url);
		this.adView.setEnableStateChangeEvent(true);

		this.adView.eventManager.stateNotifier.notifyStateChange();
	}

}

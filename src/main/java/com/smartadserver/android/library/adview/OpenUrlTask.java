package com.smartadserver.android.library.adview;

/**
 * Private task to open an url in SAS SDK browser
 * 
 */
class OpenUrlTask implements Runnable {
	
	/**
	 * The {@link AdView} linked to this task
	 */
	final AdView adView;

	/**
	 * The url to open
	 */
	final String url;

	/**
	 * Constructor
	 * @param adView the {@link AdView} linked to this task
	 * @param url the url to open
	 */
	OpenUrlTask(AdView adView, String url) {
		this.adView = adView;
		this.url = url;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Wrapped in a task so openUrl can be posted to the UI thread.
		this.adView.openUrl(url);
	}

}

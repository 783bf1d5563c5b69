package com.smartadserver.android.library.adview;

/**
 * Private class used to prepare a onUI webView data load task
 * 
 */
class LoadMarkupTask implements Runnable {
	
	/**
	 * The fetch thread that created this task
	 */
	final MarkupFetchThread fetchThread;

	/**
	 * The base URL of the markup
	 */
	final String baseURL;

	/**
	 * The markup to display
	 */
	final String markup;

	/**
	 * Constructor
	 * 
	 */
	LoadMarkupTask(MarkupFetchThread fetchThread, String baseURL, String markup) {
		this.fetchThread = fetchThread;
		this.baseURL = baseURL;
		this.markup = markup;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		this.fetchThread.parent.adView.expandWebView.loadDataWithBaseURL(this.baseURL, this.markup, "text/html", "UTF-8", null);
	}

}

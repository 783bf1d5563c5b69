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
	final String html;

	/**
	 * The markup to display
	 */
	final String processedHtml;

	/**
	 * Constructor
	 * 
	 */
	LoadMarkupTask(MarkupFetchThread fetchThread, String html, String processedHtml) {
		this.fetchThread = fetchThread;
		this.html = html;
		this.processedHtml = processedHtml;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// The field named html holds the base URL and processedHtml holds the markup.
		this.fetchThread.parent.adView.expandWebView.loadDataWithBaseURL(this.html, this.processedHtml, "text/html", "UTF-8", null);
	}

}

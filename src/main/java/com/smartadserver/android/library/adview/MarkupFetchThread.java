package com.smartadserver.android.library.adview;

import com.smartadserver.android.library.controller.mraid.MraidConstants;
import com.smartadserver.android.library.util.AdUtils;
import com.smartadserver.android.library.util.HttpFetcher;

import java.net.URL;

/**
 * Private class to fetch a given markup on onBackground thread.
 * 
 */
class MarkupFetchThread extends Thread {
	
	/**
	 * The resize task that created this task
	 */
	final ResizeLayoutTask parent;
	
	/**
	 * The url to fetch
	 */
	final URL url;

	/**
	 * The constructor
	 * @param parent the {@link ResizeLayoutTask}
	 * @param url
	 */
	MarkupFetchThread(ResizeLayoutTask parent, URL url) {
		this.parent = parent;
		this.url = url;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		String[] baseURLHolder = new String[1];
		// The holder receives a base URL set by the fetch, used in preference to the request URL.
		String markup = HttpFetcher.fetch(url, baseURLHolder);

		String baseURL = baseURLHolder[0]!=null ? AdUtils.getBaseUrl(baseURLHolder[0]) : AdUtils.getBaseUrl(this.parent.url);

		// rewrite the mraid.js script reference
		if (markup != null && markup.contains("\"mraid.js\"")) {
			markup = markup.replace("\"mraid.js\"", "\"" + MraidConstants.MRAID_JS_URL + "\"");
		}

		// The result has to go back to the UI thread, because only that thread may load into the
		// web view.
		this.parent.adView.executeOnUIThread(new LoadMarkupTask(this, baseURL, markup));
	}

}

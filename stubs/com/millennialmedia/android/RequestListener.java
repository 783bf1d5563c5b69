// Stand-in for the Millennial Media SDK's RequestListener: told when an ad request completes.
package com.millennialmedia.android;

public interface RequestListener {

	/**
	 * The library's listener also has a callback for failed requests.
	 */
	void requestCompleted(MMAd ad);
}

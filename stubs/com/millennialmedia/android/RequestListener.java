package com.millennialmedia.android;

/**
 * Stand-in for the Millennial Media SDK's RequestListener: told when an ad request completes.
 */
public interface RequestListener {

	void requestCompleted(MMAd ad);
}

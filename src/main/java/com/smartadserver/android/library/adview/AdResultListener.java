package com.smartadserver.android.library.adview;

/**
 * Listener to {@link AdView} ad load results.
 * 
 */
public interface AdResultListener {

	/**
	 * Called with the result of an ad load.
	 *
	 * @param adResult the ad response data
	 */
	public void onAdResult (AdResult adResult);
}

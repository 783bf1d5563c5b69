package com.smartadserver.android.library.adview;

import com.smartadserver.android.library.model.AdResponse;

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
	public void onAdResult (AdResponse adResult);
}

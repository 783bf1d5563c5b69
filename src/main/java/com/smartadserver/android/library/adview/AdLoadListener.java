package com.smartadserver.android.library.adview;

import com.smartadserver.android.library.model.AdResponse;

/**
 * Base interface to listen to the {@link AdView} ad load events.
 * 
 */
public interface AdLoadListener {

	/**
	 * Called when an ad is loaded with success into the {@link AdView}
	 * @param adResponse the {@link AdResponse} of the of call.
	 */
	public void onAdLoaded(AdResponse adResponse);
	
	/**
	 * Called when a load ad call was a failure.
	 * 
	 * @param exception the exception that occurred
	 */
	public void onAdLoadFailed(Exception exception);
}

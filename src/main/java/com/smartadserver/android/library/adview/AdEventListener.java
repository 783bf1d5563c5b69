package com.smartadserver.android.library.adview;

/**
 * Base interface for listeners of SAS AdView events.
 * 
 */
public interface AdEventListener {
	
			
}

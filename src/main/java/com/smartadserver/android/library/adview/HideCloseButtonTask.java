package com.smartadserver.android.library.adview;

import android.view.View;

/**
 * Private class used to prepare a onUI close button hiding task
 * 
 */
class HideCloseButtonTask implements Runnable {
	
	/**
	 * The {@link AdView} linked to this task
	 */
	final AdView adView;

	/**
	 * Create the task
	 * @param adView the {@link AdView} linked to this listener
	 */
	HideCloseButtonTask(AdView adView) {
		this.adView = adView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// GONE rather than INVISIBLE so the button also stops taking layout space.
		this.adView.adWebView.setCloseButtonVisibility(View.GONE);			
	}

}

package com.smartadserver.android.library.adview;

/**
 * Private class used to prepare a onUI view reset and clear task
 * 
 */
class ResetViewsTask implements Runnable {
	
	/**
	 * The {@link AdView} linked to this task
	 */
	final AdView adView;

	/**
	 * Create the task
	 * @param adView the {@link AdView} linked to this listener
	 */
	ResetViewsTask(AdView adView) {
		this.adView = adView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Both web views are reset so that an expanded creative does not outlive the banner it
		// came from.
		this.adView.adWebView.reset();

		// reset the expand web view too
		this.adView.expandWebView.reset();
	}

}

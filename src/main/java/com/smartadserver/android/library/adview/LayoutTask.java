package com.smartadserver.android.library.adview;

/**
 * Task used to relayout the {@link AdView}
 *
 */
class LayoutTask implements Runnable {
	
	/**
	 * The {@link AdView} linked to this task
	 */
	final AdView adView;

	/**
	 * Create the task
	 * @param adView the {@link AdView} linked to this task
	 */
	LayoutTask(AdView adView) {
		this.adView = adView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Posted form of layoutViews for callers off the UI thread.
		this.adView.layoutViews();
	}

}

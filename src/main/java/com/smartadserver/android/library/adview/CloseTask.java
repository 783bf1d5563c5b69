package com.smartadserver.android.library.adview;

import android.view.View;

/**
 * Private class used to prepare a onUI close transition.
 * 
 */
class CloseTask implements Runnable {
	
	/**
	 * The {@link AdView} linked to this task
	 */
	final AdView adView;


	/**
	 * Create the task
	 * @param adView the {@link AdView} linked to this task
	 */
	CloseTask(AdView adView) {
		this.adView = adView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// The state change is notified even when not expanded, so listeners always hear about a
		// close.
		if (this.adView.inExpandedMode) {
			this.adView.exitInAppBrowserMode();
			this.adView.collapseExpandView();
			
			this.adView.resizeIndicator.setVisibility(View.GONE);

			this.adView.inExpandedMode = false;
			// Clearing the saved params makes the next expand store a fresh original size.
			this.adView.expandLayoutParams = null;
			
			this.adView.onCollapsed();
		}

		this.adView.eventManager.stateNotifier.notifyStateChange();

		// notify the new size once the layout is done
		this.adView.post(new NotifyWindowSizeTask(this));
	}

}

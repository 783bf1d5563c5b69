package com.smartadserver.android.library.adview;

import com.smartadserver.android.library.util.AdUtils;

/**
 * Private task to expand a delayed AdView on UI Thread. 
 * Expand if AdView is still visible and no other expand transaction is in progress.
 * 
 */
class ExpandIfVisibleTask implements Runnable {
	
	/**
	 * The {@link DelayedExpandTask} object linked to this task 
	 */
	final DelayedExpandTask timerTask;
	
	/**
	 * Constructor
	 * @param timerTask
	 */
	ExpandIfVisibleTask(DelayedExpandTask timerTask) {
		this.timerTask = timerTask;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Expand only if visible and if no expanded transaction has been done yet
		if (this.timerTask.adView.isShown() && !AdUtils.isInBackground(this.timerTask.adView.getContext()) && ! this.timerTask.adView.isExpandPending() && ! this.timerTask.adView.isInExpandedState()) {
			// Offscreen is always false and animation always true for a delayed expand.
			this.timerTask.adView.expand(this.timerTask.width, this.timerTask.url, this.timerTask.height, false, this.timerTask.markup, this.timerTask.listener, this.timerTask.closeStyle, this.timerTask.immersive, true);
		}
	}

}

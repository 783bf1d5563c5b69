package com.smartadserver.android.library.adview;

/**
 * Private class used to prepare a size notification on UI that will execute before handling Mraid event.
 * 
 */
class NotifySizeTask implements Runnable {
	
	/**
	 * The resize task that created this one
	 */
	final ResizeLayoutTask task;

	/**
	 * Constructor
	 * @param task the {@link ResizeLayoutTask} that created this task
	 */
	NotifySizeTask(ResizeLayoutTask task) {
		this.task = task;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Runs after the resize layout pass, so the width and height reflect the new size.
		this.task.adView.getMRAIDController().notifySizeChange(this.task.adView.getWidth(), this.task.adView.getHeight());
	}

}

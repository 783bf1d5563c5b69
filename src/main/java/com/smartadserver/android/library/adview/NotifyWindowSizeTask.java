package com.smartadserver.android.library.adview;

/**
 * Private class to notify size change after close transition when DOM elements ready.
 * 
 */
class NotifyWindowSizeTask implements Runnable {

	/**
	 * The parent {@link CloseTask}
	 */
	final CloseTask task;

	/**
	 * Constructor
	 * @param task the {@link CloseTask} that created this task
	 */
	NotifyWindowSizeTask(CloseTask task) {
		this.task = task;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Posted after the close, so these dimensions are the collapsed ones.
		this.task.adView.getMRAIDController().notifySizeChange(this.task.adView.getWidth(), this.task.adView.getHeight());
	}

}

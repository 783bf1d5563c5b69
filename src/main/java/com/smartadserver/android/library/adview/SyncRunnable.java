package com.smartadserver.android.library.adview;

/**
 * Synch runnable used to have a UI operation done in a sync block.
 * 
 */
class SyncRunnable implements Runnable {
	
	final AdView adView;
	
	/**
	 * The task to run
	 */
	final Runnable task;

	/**
	 * Constructor
	 * @param adView the {@link AdView} linked to this runnable
	 * @param task the task to run
	 */
	SyncRunnable(AdView adView, Runnable task) {
		this.adView = adView;
		this.task = task;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// The task runs first and the waiter is notified only afterwards, so a thread blocked on
		// this object sees the work finished.
		this.task.run();

		// wake up the thread waiting on this runnable
		synchronized (this) {
			// notify needs this object's monitor, and the waiting thread must also wait on this
			// same instance.
			notify();
		}
	}

}

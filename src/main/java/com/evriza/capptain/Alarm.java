package com.evriza.capptain;

import android.os.Handler;

/**
 * A task that a Scheduler runs once after a delay on the service thread. It counts as scheduled
 * until it has run or has been cancelled.
 */
public abstract class Alarm implements Runnable {
	private Handler handler;
	private final Runnable trigger = new Runnable() {
		@Override
		public void run() {
			// Cleared before running, so run() may schedule the alarm again and isScheduled is
			// false while it runs.
			handler = null;
			Alarm.this.run();
		}
	};

	public boolean isScheduled() {
		return handler != null;
	}

	public void cancel() {
		if (handler != null) {
			handler.removeCallbacks(trigger);
			handler = null;
		}
	}

	/**
	 * Replaces any earlier schedule of this alarm.
	 */
	final void schedule(Handler handler, long delay) {
		cancel();
		this.handler = handler;
		handler.postDelayed(trigger, delay);
	}

	@Override
	public abstract void run();
}

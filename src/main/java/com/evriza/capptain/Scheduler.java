package com.evriza.capptain;

import android.content.Context;
import android.os.Handler;

import com.evriza.capptain.android.service.Logger;

/**
 * Runs the alarms of one owner (binder, channel or connection) on the service thread, the
 * context's main looper.
 */
final class Scheduler {
	private final Handler handler;
	private final Logger logger;

	Scheduler(Context context, String name) {
		// Main looper: every alarm runs on the service thread, whichever thread schedules it.
		this.handler = new Handler(context.getMainLooper());
		this.logger = new Logger(name + ": ");
	}

	void schedule(Alarm alarm, long delayMs) {
		// The owner's name prefixes each log line, telling apart whose alarm was scheduled.
		logger.debug(alarm.getClass().getSimpleName() + " in " + delayMs + " ms");
		alarm.schedule(handler, delayMs);
	}
}

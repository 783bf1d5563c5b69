package com.evriza.capptain;

import java.util.concurrent.FutureTask;

/**
 * A call checked and run on the service thread (posted there when received off it); failures are
 * only logged.
 */
final class CheckedCallTask implements Runnable {
	final AppBinder binder;
	final int uid;
	final int pid;
	final Runnable command;

	CheckedCallTask(AppBinder binder, int uid, int pid, Runnable command) {
		this.binder = binder;
		this.uid = uid;
		this.pid = pid;
		this.command = command;
	}

	@Override
	public void run() {
		try {
			// The caller is checked first; a refusal throws, so the command never runs.
			binder.checkCaller(uid, pid);
			command.run();
		} catch (final RuntimeException e) {
			binder.logger.error(e.getMessage());
			// A refused task is cancelled, so a caller waiting for it does not block.
			if (command instanceof FutureTask)
				((FutureTask<?>) command).cancel(false);
		}
	}
}

/*
 * Runs 30 seconds after CapptainService.onCreate and stops the service if no binder exists by
 * then.
 */
package com.evriza.capptain.android.service;

final class IdleStopTask implements Runnable {
	final CapptainService service;

	IdleStopTask(CapptainService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.binders.isEmpty()) {
			service.stopSelf();
		}
	}
}

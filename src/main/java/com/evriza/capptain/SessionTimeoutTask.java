/*
 * Hard end alarm scheduled by startSessionTimers for sessionTimeout ms. It ends the session only
 * if one is still running.
 */
package com.evriza.capptain;

final class SessionTimeoutTask extends Alarm {
	final AppBinder binder;

	SessionTimeoutTask(AppBinder binder) {
		this.binder = binder;
	}

	@Override
	public void run() {
		if (this.binder.sessionId != null) {
			this.binder.endSession();
		}
	}
}

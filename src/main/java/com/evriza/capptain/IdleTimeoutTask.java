/*
 * Soft idle alarm scheduled 1000 ms after startSessionTimers. If the session is still running and
 * idle, it sends an idle event with the session id. Because endSession resets idle, an alarm that
 * outlives the session does nothing.
 */
package com.evriza.capptain;

final class IdleTimeoutTask extends Alarm {
	final AppBinder binder;

	IdleTimeoutTask(AppBinder binder) {
		this.binder = binder;
	}

	@Override
	public void run() {
		// Marks the session as idle on the server
		if (this.binder.idle && (this.binder.sessionId != null)) {
			this.binder.sessionInfoId = "";
			this.binder.sessionEndMarker = null;
			final String extension = "idle";
			final DeviceExtension event = new DeviceExtension(extension);
			event.putAttribute("id", AppBinder.newId());
			event.putAttribute("sid", this.binder.sessionId);
			this.binder.logger.info("Session idled");
			this.binder.channel.send(event);
		}
	}

}

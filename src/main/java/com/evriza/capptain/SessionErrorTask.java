/*
 * Sends an "error" element for the binder's running session, carrying the session id as "sid" with
 * a fresh id, the info id, location, name and checked data.
 */
package com.evriza.capptain;

import android.os.Bundle;

/**
 * Reports an error of the running session.
 */
final class SessionErrorTask implements Runnable {
	final AppBinder binder;
	final String name;
	final Bundle data;

	SessionErrorTask(AppBinder binder, String name, Bundle data) {
		this.binder = binder;
		this.name = name;
		this.data = data;
	}

	@Override
	public void run() {
		AppBinder.checkName(name, "sendSessionError", true);
		// A null session id means no session is running, so it throws before any element is built.
		if (binder.sessionId == null) {
			throw new IllegalStateException("Cannot send session error, no active session");
		}
		final DeviceExtension event = new DeviceExtension("error");
		event.putAttribute("id", AppBinder.newId());
		event.putAttribute("infoid", binder.infoId);
		binder.attachLocation(event);
		event.putAttribute("sid", binder.sessionId);
		event.putAttribute("name", name);
		AppBinder.checkKeys("sendSessionError", data);
		event.putData(data);
		binder.logger.info("Session error '" + name + "' triggered");
		binder.channel.send(event);
	}
}

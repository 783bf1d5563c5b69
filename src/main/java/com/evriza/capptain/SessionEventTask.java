/*
 * Sends an "event" element for the binder's running session, tagged with the session id as "sid";
 * otherwise it is built like the plain event of EventTask.
 */
package com.evriza.capptain;

import android.os.Bundle;

/**
 * Reports an event of the running session.
 */
final class SessionEventTask implements Runnable {
	final AppBinder binder;
	final String name;
	final Bundle data;

	SessionEventTask(AppBinder binder, String name, Bundle data) {
		this.binder = binder;
		this.name = name;
		this.data = data;
	}

	@Override
	public void run() {
		AppBinder.checkName(name, "sendSessionEvent", true);
		// Without a session id there is no session to attach the event to, so the call throws and
		// nothing is sent.
		if (binder.sessionId == null) {
			throw new IllegalStateException("Cannot send session event, no active session");
		}
		final DeviceExtension event = new DeviceExtension("event");
		event.putAttribute("id", AppBinder.newId());
		event.putAttribute("infoid", binder.infoId);
		binder.attachLocation(event);
		event.putAttribute("sid", binder.sessionId);
		event.putAttribute("name", name);
		AppBinder.checkKeys("sendSessionEvent", data);
		event.putData(data);
		binder.logger.info("Session event '" + name + "' triggered");
		binder.channel.send(event);
	}
}

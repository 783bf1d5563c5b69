/*
 * When run, checks the event name, fills a new "event" element with a fresh id, the binder's info
 * id, its location and the name, then checks and adds the data, logs, and sends it on the binder's
 * channel.
 */
package com.evriza.capptain;

import android.os.Bundle;

/**
 * Reports an event of the application.
 */
final class EventTask implements Runnable {
	final AppBinder binder;
	final String name;
	final Bundle data;

	EventTask(AppBinder binder, String name, Bundle data) {
		this.binder = binder;
		this.name = name;
		this.data = data;
	}

	@Override
	public void run() {
		AppBinder.checkName(name, "sendEvent", true);
		final DeviceExtension event = new DeviceExtension("event");
		event.putAttribute("id", AppBinder.newId());
		event.putAttribute("infoid", binder.infoId);
		binder.attachLocation(event);
		event.putAttribute("name", name);
		AppBinder.checkKeys("sendEvent", data);
		event.putData(data);
		binder.logger.info("Event '" + name + "' triggered");
		binder.channel.send(event);
	}
}

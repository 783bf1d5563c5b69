/*
 * Checks the error name, then builds an error element with a new id, the binder's info id, any
 * location the binder attaches, the name, and the data as JSON content after its keys are checked.
 * It logs the error and sends it on the binder's channel.
 */
package com.evriza.capptain;

import android.os.Bundle;

/**
 * Reports an error of the application.
 */
final class ErrorTask implements Runnable {
	final AppBinder binder;
	final String name;
	final Bundle data;

	ErrorTask(AppBinder binder, String name, Bundle data) {
		this.binder = binder;
		this.name = name;
		this.data = data;
	}

	@Override
	public void run() {
		AppBinder.checkName(name, "sendError", true);
		final DeviceExtension event = new DeviceExtension("error");
		event.putAttribute("id", AppBinder.newId());
		event.putAttribute("infoid", binder.infoId);
		binder.attachLocation(event);
		event.putAttribute("name", name);
		AppBinder.checkKeys("sendError", data);
		event.putData(data);
		binder.logger.info("Error '" + name + "' triggered");
		binder.channel.send(event);
	}
}

/*
 * A task that sends a named event with its extras to the connected service; any exception is
 * printed and the event is lost.
 */
package com.evriza.capptain.android.sdk;

import android.os.Bundle;

class EventTask implements Runnable {
	final CapptainAgent agent;
	final String name;
	final Bundle bundle;

	EventTask(CapptainAgent owner, String name, Bundle bundle) {
		agent = owner;
		this.name = name;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		try {
			agent.service.sendEvent(name, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

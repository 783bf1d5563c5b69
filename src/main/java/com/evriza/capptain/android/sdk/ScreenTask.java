/*
 * A task that reports a named screen through the service's startActivity call with the given
 * extras; exceptions are printed and swallowed.
 */
package com.evriza.capptain.android.sdk;

import android.os.Bundle;

class ScreenTask implements Runnable {
	final CapptainAgent agent;
	final String name;
	final Bundle bundle;

	ScreenTask(CapptainAgent owner, String name, Bundle bundle) {
		agent = owner;
		this.name = name;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		try {
			agent.service.startActivity(name, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

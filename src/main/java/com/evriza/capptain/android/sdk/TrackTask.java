/*
 * A task run on activity start that reports the screen name and extras through the service's
 * startActivity; exceptions are printed and ignored.
 */
package com.evriza.capptain.android.sdk;

import android.os.Bundle;

class TrackTask implements Runnable {
	final CapptainAgent agent;
	final String name;
	final Bundle bundle;

	TrackTask(CapptainAgent owner, String name, Bundle bundle) {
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

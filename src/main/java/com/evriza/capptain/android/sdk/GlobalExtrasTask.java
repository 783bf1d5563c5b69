/*
 * A task that passes app-wide extras to the service's sendAppInfo call; failures are printed and
 * otherwise ignored.
 */
package com.evriza.capptain.android.sdk;

import android.os.Bundle;

class GlobalExtrasTask implements Runnable {
	final CapptainAgent agent;
	final Bundle bundle;

	GlobalExtrasTask(CapptainAgent owner, Bundle bundle) {
		agent = owner;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		try {
			agent.service.sendAppInfo(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

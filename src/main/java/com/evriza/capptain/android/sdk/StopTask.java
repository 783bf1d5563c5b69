/*
 * A task that tells the connected service the current activity has ended; errors are printed.
 */
package com.evriza.capptain.android.sdk;

class StopTask implements Runnable {
	final CapptainAgent agent;

	StopTask(CapptainAgent owner) {
		agent = owner;
	}

	@Override
	public void run() {
		try {
			agent.service.endActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

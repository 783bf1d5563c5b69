/*
 * A delayed idle task that unbinds and drops the service, but only while still connected and not
 * cancelled since it was posted.
 */
package com.evriza.capptain.android.sdk;

class UnbindTask implements Runnable {
	final CapptainAgent agent;

	UnbindTask(CapptainAgent owner) {
		agent = owner;
	}

	@Override
	public void run() {
		if (agent.service != null && agent.reconnectPending) {
			agent.context.unbindService(agent.connection);
			agent.service = null;
			agent.reconnectPending = false;
		}
	}
}

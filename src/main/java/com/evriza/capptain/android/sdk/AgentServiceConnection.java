/*
 * Manages the agent's binding to the service. On connect it stores the service interface and
 * resends the configuration when a different component answered. It then runs the queued tasks and
 * arms the idle unbind. On disconnect it clears the service, broadcasts the event inside the app's
 * own package, and rebinds only if a different component is now found. It reads and writes the
 * agent's package-visible fields directly, so it shares all binding state with CapptainAgent.
 */
package com.evriza.capptain.android.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evriza.capptain.CapptainServiceStub;
import com.evriza.capptain.util.ConfigUtils;

import java.util.Iterator;

class AgentServiceConnection implements ServiceConnection {
	final CapptainAgent agent;

	AgentServiceConnection(CapptainAgent agent) {
		this.agent = agent;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		agent.service = CapptainServiceStub.asInterface(service);
		// Clearing the in-flight marker ends this bind attempt; bindAgent skips binding while the
		// service or this marker is set.
		agent.boundServiceName = null;
		// a different service was bound: send it the configuration again
		if (!name.equals(agent.serviceName)
				&& (agent.configuration != null || agent.configApplied))
			agent.setConfiguration(agent.configuration);
		agent.serviceName = name;
		// The service is already set above, so the queued tasks run in arrival order against it
		// before the queue is cleared.
		Runnable task;
		for (Iterator i = agent.pendingTasks.iterator(); i.hasNext();
				(task = (Runnable) i.next()).run());
		agent.pendingTasks.clear();
		agent.scheduleUnbind();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		agent.service = null;
		Intent broadcast = new Intent("com.evriza.capptain.intent.action.DISCONNECTED");
		broadcast.putExtra("com.evriza.capptain.intent.extra.SERVICE_PACKAGE", name.getPackageName());
		broadcast.setPackage(agent.context.getPackageName());
		agent.context.sendBroadcast(broadcast);
		Intent intent = ConfigUtils.findServiceIntent(agent.context);
		if (intent != null) {
			agent.boundServiceName = intent.getComponent();
			// When the same component is found again, nothing more is done here.
			if (!agent.boundServiceName.equals(name)) {
				agent.cancelUnbind();
				agent.context.unbindService(agent.connection);
				agent.context.bindService(intent, agent.connection, Context.BIND_AUTO_CREATE);
			}
		}
	}
}

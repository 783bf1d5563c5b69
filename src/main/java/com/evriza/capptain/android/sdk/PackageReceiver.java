/*
 * Reacts to package installs. If the installed package owns the component being bound, the
 * in-flight marker is cleared. When tasks are waiting, no service is connected and tracking is on,
 * binding is tried again.
 */
package com.evriza.capptain.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageReceiver extends BroadcastReceiver {
	final CapptainAgent agent;

	PackageReceiver(CapptainAgent agent) {
		this.agent = agent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getData().getSchemeSpecificPart();
		if (agent.boundServiceName != null
				&& packageName.equals(agent.boundServiceName.getPackageName()))
			agent.boundServiceName = null;
		if (agent.service == null && agent.pendingTasks.size() > 0
				&& agent.isEnabled())
			agent.bindAgent();
	}
}

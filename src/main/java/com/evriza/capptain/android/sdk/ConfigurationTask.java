/*
 * A task that pushes a configuration to the connected service. Only when that call does not throw
 * does it record the configuration on the agent, so AgentServiceConnection can resend it to a
 * newly bound component.
 */
package com.evriza.capptain.android.sdk;

import com.evriza.capptain.CapptainConfiguration;

class ConfigurationTask implements Runnable {
	final CapptainAgent agent;
	final CapptainConfiguration configuration;

	ConfigurationTask(CapptainAgent owner, CapptainConfiguration configuration) {
		agent = owner;
		this.configuration = configuration;
	}

	@Override
	public void run() {
		try {
			agent.service.configure(configuration);
			agent.configuration = configuration;
			agent.configApplied = configuration == null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Watches the agent's settings file. When capptain:enabled turns false, the queued tasks are
 * dropped and an unbind is scheduled, because scheduleUnbind no longer waits for a shown activity.
 */
package com.evriza.capptain.android.sdk;

import android.content.SharedPreferences;

class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final CapptainAgent agent;

	PreferenceListener(CapptainAgent owner) {
		agent = owner;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String changedKey) {
		if ("capptain:enabled".equals(changedKey) && !agent.isEnabled()) {
			agent.pendingTasks.clear();
			agent.scheduleUnbind();
		}
	}
}

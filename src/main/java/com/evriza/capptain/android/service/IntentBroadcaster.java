package com.evriza.capptain.android.service;

import android.content.Intent;

/**
 * Sends an intent to the receivers of one package only.
 */
public final class IntentBroadcaster {
	private IntentBroadcaster() {
	}

	/**
	 * @param ordered whether the receivers get it one after the other.
	 */
	public static void broadcast(Intent intent, String packageName, boolean ordered) {
		// Limited to the one package, so receivers in other apps do not get the intent.
		intent.setPackage(packageName);
		if (ordered) {
			ServiceContext.getContext().sendOrderedBroadcast(intent, null);
		} else {
			ServiceContext.getContext().sendBroadcast(intent);
		}
	}
}

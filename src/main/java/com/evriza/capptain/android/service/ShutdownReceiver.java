package com.evriza.capptain.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evriza.capptain.AppBinder;

/**
 * On device shutdown, ends the session and the running jobs of every binder.
 */
final class ShutdownReceiver extends BroadcastReceiver {
	final CapptainService service;

	ShutdownReceiver(CapptainService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The map values are Objects, hence the cast. Every binder is flushed in turn on the
		// receiver's thread.
		for (Object binder : service.binders.values()) {
			((AppBinder) binder).flush();
		}
	}
}

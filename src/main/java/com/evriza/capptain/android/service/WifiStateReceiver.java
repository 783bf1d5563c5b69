package com.evriza.capptain.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evriza.capptain.AppBinder;

/**
 * On a connectivity change, refreshes the network info and passes it to the connection and to
 * every binder.
 */
final class WifiStateReceiver extends BroadcastReceiver {
	final CapptainService service;

	WifiStateReceiver(CapptainService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Refreshed first, because the connection and the binders both read the fields it sets.
		service.updateNetworkInfo();
		service.connection.setNetworkAvailable(service.networkConnected);
		for (Object binder : service.binders.values()) {
			((AppBinder) binder).setExtraInfo(service.networkBundle);
		}
	}
}

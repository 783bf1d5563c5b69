package com.evriza.capptain.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered while the device id could not be saved on external storage: saves it there once a
 * storage is mounted.
 */
final class DeviceIdReceiver extends BroadcastReceiver {
	final CapptainService service;

	DeviceIdReceiver(CapptainService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A non-null result means the file was written. Only then is the receiver unregistered, so
		// a failed write tries again on the next broadcast.
		if (CapptainService.writeDeviceIdFile(service.deviceId,
				CapptainService.getDeviceIdFile()) != null) {
			service.unregisterDeviceIdReceiver();
		}
	}
}

package com.evriza.capptain;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.android.service.ServiceContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Real-time location of the device for the applications whose channel is enabled: while one of
 * them is active, network locations are requested and each new one is broadcast to the active
 * applications with their app id and the device id.
 */
public final class RealTimeLocationManager {
	/**
	 * Action of the location broadcasts sent to the active applications.
	 */
	static final String ACTION_LOCATION = "com.evriza.capptain.intent.action.REAL_TIME_LOCATION";
	private static RealTimeLocationManager instance;
	/** Package name to app id of the applications known to the backend. */
	private final Map<String, String> appIds = new HashMap<String, String>();
	/** Applications receiving locations: enabled channel, session not ended. */
	private final Set<String> activeApps = new HashSet<String>();
	private String deviceId;
	private PendingIntent updates;

	private RealTimeLocationManager() {
	}

	public static synchronized RealTimeLocationManager getInstance() {
		if (instance == null) {
			instance = new RealTimeLocationManager();
		}
		return instance;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setAppId(String packageName, String appId) {
		// Registering an app id also makes the app active. updateRequests then starts the updates
		// if none run.
		appIds.put(packageName, appId);
		activeApps.add(packageName);
		updateRequests();
	}

	/**
	 * The application's session ended: it gets no more locations.
	 */
	public void disableApp(String packageName) {
		activeApps.remove(packageName);
		updateRequests();
	}

	/**
	 * The application is disabled by the backend: forget it.
	 */
	public void unregisterApp(String packageName) {
		appIds.remove(packageName);
		// The app id is dropped first. disableApp then stops the app's locations and removes the
		// request if no app is left.
		disableApp(packageName);
	}

	public void onNetworkLocation(Location location) {
		Context context = ServiceContext.getContext();

		// One broadcast per active app, limited to that package by setPackage and carrying that
		// app's own app id.
		for (String packageName : activeApps) {
			Intent intent = new Intent(ACTION_LOCATION);
			intent.setPackage(packageName);
			intent.putExtra("appId", appIds.get(packageName));
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("location", location);
			context.sendBroadcast(intent);
		}
	}

	private void updateRequests() {
		Context context = ServiceContext.getContext();
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Updates stop only when no app is active. Otherwise they are requested once and not again
		// while a request is held.
		if (activeApps.isEmpty()) {
			if (updates != null) {
				locationManager.removeUpdates(updates);
				// Cancelled after removeUpdates, so the pending intent cannot be sent anymore.
				updates.cancel();
				updates = null;
			}
		} else if (updates == null
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
			// Without the coarse location permission or a network provider nothing is requested. A
			// later call tries again, since updates stays null.
			Intent changed = new Intent(context, CapptainService.class);
			changed.setAction("com.evriza.capptain.intent.action.LOCATION_REAL_TIME_CHANGED");
			// Request code 1 with FLAG_UPDATE_CURRENT reuses the same pending intent. FLAG_MUTABLE
			// lets the system add the location to it.
			updates = PendingIntent.getService(context, 1, changed,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			// Minimum time of 60 * 1000 = 60 000 ms between network locations and no minimum
			// distance. Each location reaches CapptainService through the pending intent.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					60 * 1000L, 0f, updates);
		}
	}
}

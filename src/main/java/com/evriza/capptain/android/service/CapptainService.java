/*
 * Runs a background service shared by client packages, with one AppBinder per host package.
 * Binders are created lazily and kept in binders, and the service stops once every binder is
 * closed, or when none exists 30 seconds after creation. onCreate gathers device and network
 * details, derives a device id, opens the shared CapptainConnection and registers receivers for
 * connectivity, shutdown and package changes. Bind and start intents carry the host package as the
 * data URI host, and start intents also deliver lazy and real-time location fixes and crash
 * reports. Lazy location updates run only while an open binder wants lazy areas, and a
 * carrier-country lookup runs when telephony reports no country.
 */
package com.evriza.capptain.android.service;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.evriza.capptain.AppBinder;
import com.evriza.capptain.CapptainConnection;
import com.evriza.capptain.Listener;
import com.evriza.capptain.LocationArea;
import com.evriza.capptain.RealTimeLocationManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import junit.framework.Assert;

public final class CapptainService extends Service implements
		com.evriza.capptain.Listener {
	/**
	 * Counts live service instances: it is incremented in onCreate, decremented at the very end of
	 * onDestroy and passed to CapptainConnection.
	 */
	private static int instanceCount = 0;

	/**
	 * Maps package name to AppBinder for every host seen since creation; entries are added only by
	 * getBinder and removed only by the clear in onDestroy.
	 */
	Map binders;
	/**
	 * Holds the subset of binders, under the same keys, that reported themselves closed; when its
	 * size reaches that of binders, the service stops itself.
	 */
	private Map closedBinders;
	CapptainConnection connection;
	String deviceId;
	/**
	 * Rebuilt by every updateNetworkInfo call and handed to binders created after that call.
	 */
	Bundle networkBundle;
	boolean networkConnected;
	private boolean hasWakeLockPermission;
	private WifiManager.WifiLock wifiLock;
	private Bundle deviceInfo;
	private ShutdownReceiver shutdownReceiver;
	private WifiStateReceiver wifiStateReceiver;
	private DeviceIdReceiver deviceIdReceiver;
	private final BroadcastReceiver packageReceiver = new PackageChangeReceiver(
			this);
	private ConnectivityManager connectivityManager;
	private LocationManager locationManager;
	private PendingIntent locationIntent;
	private boolean locationUpdatesActive;
	LookupTask lookupTask;
	private TelephonyManager telephonyManager;
	private String carrierCountry;
	private LocationTask locationTask;
	private long lastLocationTime;
	/**
	 * Set by the first onStart with a non-null intent; onBind reads it to decide whether it must
	 * also start the service.
	 */
	private boolean started;
	private Runnable idleCheck;
	private Tracker tracker;

	/**
	 * The current and pending areas are replayed onto each newly created binder in getBinder; a
	 * non-null pendingArea also keeps startLookup from running.
	 */
	LocationArea lastArea;
	String lastAreaId;
	LocationArea pendingArea;
	String pendingAreaId;

	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate() {
		// Counted before anything else so the connection built below receives the updated count.
		instanceCount++;

		// Check API level and API ID declared in AndroidManifest.xml
		try {
			Bundle headers = getPackageManager().getServiceInfo(
					new ComponentName(this, CapptainService.class),
					PackageManager.GET_META_DATA).metaData;
			// A failed assertion throws junit's AssertionFailedError, which is an Error and so
			// passes through the catch below; only exceptions, such as the component lookup
			// failing, are ignored.
			Assert
					.assertNotNull("Missing API level and API ID in AndroidManifest.xml",
							headers);
			Assert
					.assertEquals(
							"Declared API level must match service implementation, you MUST correct it in your AndroidManifest.xml",
							24, headers
									.getInt("capptain:api:level"));
			Assert
					.assertEquals(
							"Declared API ID must match service implementation, you MUST correct it in your AndroidManifest.xml",
							"b6a5b1113175bf391e442a8653876b84",
							headers
									.getString("capptain:api:id"));
		} catch (Exception ex) {
		}

		// Must run before ServiceContext.getContext and getHandler are used further down.
		ServiceContext.init(getApplicationContext());
		binders = new HashMap();
		closedBinders = new HashMap();

		// Gather device information shared with binders.

		deviceInfo = new Bundle();

		deviceInfo.putString("firmwareVersion", Build.VERSION.RELEASE);
		deviceInfo.putInt("androidAPILevel", Build.VERSION.SDK_INT);
		deviceInfo.putString("firmwareName", Build.ID);
		deviceInfo.putString("phoneModel", Build.MODEL);
		deviceInfo.putString("phoneManufacturer", Build.MANUFACTURER);
		deviceInfo.putString("locale", Locale.getDefault().getLanguage());

		// getOffset returns milliseconds for the current instant, daylight saving included;
		// dividing by 60 and then by 1000 gives minutes, e.g. 7200000 ms at UTC+2 becomes 120.
		int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60 / 1000;

		deviceInfo.putInt("timeZoneOffset", offset);

		try {
			int width;
			int height;
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			// Report the size in the display's natural orientation.
			switch (display.getRotation()) {
				// At 90 or 270 degrees the display reports its sides swapped, so they are swapped
				// back; a device turned sideways that reports 1920 by 1080 is stored as
				// "1080x1920".
				case Surface.ROTATION_90:
				case Surface.ROTATION_270:
					width = display.getHeight();
					height = display.getWidth();
					break;
				default:
					width = display.getWidth();
					height = display.getHeight();
					break;
			}
			// If anything above throws, screenSize is simply left out of the bundle.
			deviceInfo.putString("screenSize", width + "x" + height);
		} catch (Throwable ex) {
		}

		deviceInfo.putString("servicePackage", ServiceContext.getContext().getPackageName());
		deviceInfo.putString("serviceVersion", "2.4.1");

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Must follow the two manager lookups above because it reads both; startLookup also
		// requires a binder, so a lookup wanted here starts only once onBind creates the first
		// one.
		updateNetworkInfo();// Also triggers carrier country detection.
		// The id must exist before the connection, the real-time location manager and any binder
		// are given it.
		deviceId = loadDeviceId();

		tracker = new Tracker();

		connection = new CapptainConnection(deviceId, instanceCount, tracker);
		// Seeds the connection with the connectivity state just computed by updateNetworkInfo.
		connection.setNetworkAvailable(networkConnected);

		hasWakeLockPermission = checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED;

		// Keep the WiFi connection awake while the service runs.
		if (hasWakeLockPermission) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

			// The lock exists only when WAKE_LOCK is granted, and onDestroy releases it under the
			// same check.
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "capptain-service");

			if (hasWakeLockPermission && !wifiLock.isHeld()) {
				wifiLock.acquire();
			}
		}

		wifiStateReceiver = new WifiStateReceiver(this);
		registerReceiver(wifiStateReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		RealTimeLocationManager.getInstance().setDeviceId(deviceId);

		shutdownReceiver = new ShutdownReceiver(this);
		registerReceiver(shutdownReceiver, new IntentFilter(
				Intent.ACTION_SHUTDOWN));

		IntentFilter packageIntentFilter = new IntentFilter(
				Intent.ACTION_PACKAGE_ADDED);

		packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageIntentFilter.addDataScheme("package");
		// The package data scheme is needed for package added and removed broadcasts to match, and
		// it puts the package name in the data's scheme-specific part.
		registerReceiver(packageReceiver, packageIntentFilter);
		// Restore binders of the packages recorded in preferences.
		SharedPreferences preferences = getSharedPreferences(
				CapptainService.class.getName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Each key in this preferences file is a host package name; getBinder returns null for
		// packages that are no longer installed, and their keys are dropped.
		for (Object obj : preferences.getAll().keySet()) {
			String packageName = (String) obj;
			AppBinder binder = getBinder(packageName);

			if (binder == null) {// Remove if uninstalled.
				editor.remove(packageName);
			} else {
				// Simulate clean bind to restore the service to the state it
				// was in before stopping.
				Intent start = new Intent(this, CapptainService.class);

				// Registering and then unregistering a throwaway intent takes the binder through
				// one bind cycle without leaving it bound.
				binder.registerIntent(start);
				binder.unregisterIntent(start);
			}
		}
		// commit writes the removals synchronously.
		editor.commit();

		// If nobody binds the service within 30 seconds, stop it.
		idleCheck = new IdleStopTask(this);
		// Posted after the restore loop, so any binder restored above already makes binders
		// non-empty and IdleStopTask will not stop the service; getBinder also removes this
		// callback when it creates a binder.
		ServiceContext.getHandler().postDelayed(idleCheck, 30000);
	}

	@Override
	public final void onDestroy() {
		// Teardown runs in order: lookup and location work first, then binders, then the
		// connection they share, then receivers, the WiFi lock and the instance count.
		if (lookupTask != null) {
			lookupTask.cancel(true);
			lookupTask = null;
		}
		stopLocationUpdates();
		for (Iterator iterator = binders.values().iterator(); iterator
				.hasNext(); ) {
			((AppBinder) iterator.next()).kill();
		}
		binders.clear();
		closedBinders.clear();
		connection.kill();
		unregisterReceiver(wifiStateReceiver);
		unregisterReceiver(shutdownReceiver);
		unregisterReceiver(packageReceiver);
		unregisterDeviceIdReceiver();
		// Mirrors the only condition under which onCreate creates wifiLock.
		if (hasWakeLockPermission) {
			wifiLock.release();
		}
		Cleanup.release();
		instanceCount--;
	}

	@Override
	public final void onStart(Intent intent, int startId) {
		String message = "Service onStart" + "(" + "startId=" + startId + ", "
				+ "intent=" + intent + ")";
		if (intent != null) {
			// Lazy fixes arrive through the PendingIntent built in updateLocationRequests.
			if ("com.evriza.capptain.intent.action.LOCATION_LAZY_CHANGED".equals(intent
					.getAction())) {
				Location location = (Location) intent
						.getParcelableExtra("location");
				if (location != null) {
					onNewLocation(location);
				}
			} else if ("com.evriza.capptain.intent.action.LOCATION_REAL_TIME_CHANGED".equals(intent
					.getAction())) {
				// Real-time fixes go straight to RealTimeLocationManager, without the freshness
				// check applied to lazy fixes.
				Location location = (Location) intent
						.getParcelableExtra("location");
				if (location != null) {
					RealTimeLocationManager realTimeLocationManager = RealTimeLocationManager
							.getInstance();

					realTimeLocationManager.onNetworkLocation(location);
				}
			} else {
				// Any other start intent names a host package in its data URI and may carry a
				// crash report; the report is sent only when both type and stack trace are
				// present, while location may be null.
				String packageName = getHostOf(intent);
				if (packageName != null) {
					AppBinder binder = getBinder(packageName);
					if (binder != null) {
						String type = intent
								.getStringExtra("com.evriza.capptain.intent.extra.CRASH_TYPE");
						String location = intent
								.getStringExtra("com.evriza.capptain.intent.extra.CRASH_LOCATION");
						String trace = intent
								.getStringExtra("com.evriza.capptain.intent.extra.CRASH_STACK_TRACE");

						if (type != null && trace != null) {
							Intent registerIntent = new Intent(this,
									CapptainService.class);

							// Wrapping the report in a register and unregister pair keeps the
							// binder counted as bound while it reports.
							binder.registerIntent(registerIntent);
							binder.reportCrash(type, location, trace);
							binder.unregisterIntent(registerIntent);
						}
					}
				}
			}

			// Null intents leave started unchanged.
			started = true;
		}
	}

	@Override
	public final IBinder onBind(Intent intent) {
		// Stays null when the intent has no data host or the package is not installed, and that
		// null is what the client receives.
		AppBinder binder = null;
		String packageName = getHostOf(intent);
		if (packageName != null) {
			binder = getBinder(packageName);
			if (binder != null) {
				binder.registerIntent(intent);
			}
		}
		if (binder != null) {
			// A service that is only bound is destroyed when its last client unbinds; starting it
			// keeps it alive until stopSelf.
			if (!started) {
				// Make sure the service is started, not only bound.
				startService(new Intent(this, CapptainService.class));
			}
			// Tries the lookup whenever exactly one host is known, which includes the first bind;
			// startLookup's own checks prevent a second task.
			if (binders.size() == 1) {
				startLookup();
			}
			tracker.track(binder.getPackageName());
		}
		return binder;
	}

	@Override
	public final void onRebind(Intent intent) {
		String packageName = getHostOf(intent);
		if (packageName != null) {
			// Unlike onBind, a rebind only reaches existing binders and never creates one.
			AppBinder binder = (AppBinder) binders.get(packageName);
			if (binder != null) {
				binder.registerIntent(intent);
				tracker.track(packageName);
			}
		}
	}

	@Override
	public final boolean onUnbind(Intent intent) {
		// Returning true makes later binds go through onRebind.
		String packageName = getHostOf(intent);
		// Binders stay in the map after unbinding; closing is reported separately through
		// onBinderClosed.
		if (packageName != null) {
			AppBinder binder = (AppBinder) binders.get(packageName);
			if (binder != null) {
				binder.unregisterIntent(intent);
			}
		}
		return true;
	}

	private static String getHostOf(Intent intent) {
		Uri uri = intent.getData();

		// Bind and start intents encode the host package as the URI host, so an intent without
		// data yields null and callers ignore it.
		return uri == null ? null : uri.getHost();
	}

	private AppBinder getBinder(String packageName) {
		AppBinder binder = (AppBinder) binders.get(packageName);

		// A binder is created only when the package manager confirms the package; otherwise null
		// is returned and nothing is stored.
		if (binder == null) {
			String version;

			try {
				version = ServiceContext.getApplicationName(packageName);
			} catch (PackageManager.NameNotFoundException ex) {
				String message = packageName
						+ " not installed on phone, returning null binder";
				return null;
			} catch (RuntimeException ex) {
				String message = packageName
						+ " : package manager crashed, could not verify install, returning null binder";
				return null;
			}

			binder = new AppBinder(packageName, version, deviceId, deviceInfo,
					networkBundle, connection, this);
			binders.put(packageName, binder);
			// A binder now exists, so the pending idle stop is cancelled.
			ServiceContext.getHandler().removeCallbacks(idleCheck);

			// Replaying the known areas brings a new binder into the same location state as
			// binders created earlier.
			if (lastArea != null) {
				binder.onLocationChanged(lastArea, lastAreaId);
			}

			if (pendingArea != null) {
				binder.setPendingLocation(pendingArea, pendingAreaId);
			}
		}

		return binder;
	}

	@SuppressWarnings("deprecation")
	private String loadDeviceId() {
		String androidID;
		String message;

		// The emulator model skips ANDROID_ID and falls through to a generated id.
		if (Build.MODEL.equals("google_sdk")) {
			androidID = null;
		} else {
			androidID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}

		// Known invalid ANDROID_ID values.
		if ("dead00beef".equals(androidID)) {
			androidID = null;
		}
		if ("9774d56d682e549c".equals(androidID)) {
			androidID = null;
		}
		// ANDROID_ID is used only when the com.android.vending package is installed; a missing
		// package or a package manager failure discards it.
		if (androidID != null) {
			try {
				getPackageManager().getPackageInfo("com.android.vending", 0);
			} catch (PackageManager.NameNotFoundException ex) {
				androidID = null;
			} catch (RuntimeException ex) {
				androidID = null;
			}
		}

		String deviceId, newDeviceId;

		if (androidID != null) {
			message = "Using ANDROID_ID=" + androidID;
			// Brand and model are prefixed before hashing, so the same ANDROID_ID yields different
			// ids on different brands or models.
			deviceId = Build.BRAND + Build.MODEL + androidID;
			message = "ANDROID_ID with brand/model=" + deviceId;
			deviceId = HashUtils.hash(deviceId);
		} else {
			// Use ID generated by us
			File file = getDeviceIdFile();

			// Returns null when the file is missing, unreadable or does not hold a UUID.
			deviceId = readDeviceIdFile(file);

			if (deviceId == null) {
				newDeviceId = UUID.randomUUID().toString();
				// writeDeviceIdFile returns null when writing fails, which sends control into the
				// preference fallback below.
				deviceId = writeDeviceIdFile(newDeviceId, file);
			} else {
				message = "Using generated deviceID read from external storage: "
						+ deviceId;
				newDeviceId = null;
			}

			SharedPreferences preferences = getSharedPreferences(
					"capptain.deviceid", MODE_PRIVATE);

			// deviceId is null here only when the file could be neither read nor written; a stored
			// preference then wins over the fresh UUID, which is saved only when no preference
			// exists.
			if (deviceId == null) {
				deviceId = preferences.getString("deviceID", null);
				if (deviceId == null) {
					saveDeviceIdPref(newDeviceId, preferences);
					deviceId = newDeviceId;
				} else {
					message = "Using generated deviceID read from local preferences: "
							+ deviceId;
				}
				// When external storage could not be used, a receiver for media-mounted broadcasts
				// on file URIs is registered; onDestroy removes it through
				// unregisterDeviceIdReceiver.
				IntentFilter filter = new IntentFilter(
						Intent.ACTION_MEDIA_MOUNTED);

				filter.addDataScheme("file");
				deviceIdReceiver = new DeviceIdReceiver(this);
				registerReceiver(deviceIdReceiver, filter);
			} else {
				// A file-backed id is copied into preferences so a later fallback to preferences
				// returns the same value.
				saveDeviceIdPref(deviceId, preferences);
			}
		}
		message = "deviceID=" + deviceId;

		return deviceId;
	}

	static File getDeviceIdFile() {
		return new File(Environment.getExternalStorageDirectory() + "/.genemoid");
	}

	private static String readDeviceIdFile(File file) {
		try (BufferedReader input = new BufferedReader(new FileReader(file))) {
			String deviceId = input.readLine();

			// Only the first line is read, and it must be a lowercase hyphenated UUID like those
			// from UUID.randomUUID().toString(); "0f8fad5b-d9cb-469f-a165-70867728950e" passes,
			// while an uppercase copy fails and yields null.
			if (deviceId == null || !deviceId.matches("[a-f0-9]{8}-([a-f0-9]{4}-){3}[a-f0-9]{12}")) {
				throw new IOException(deviceId + " is not a 128bits UUID");
			}
			return deviceId;
		} catch (IOException ex) {
			return null;
		}
	}

	static String writeDeviceIdFile(String deviceId, File file) {
		try {
			// createNewFile returns false without error when the file exists; the FileWriter then
			// overwrites its contents.
			file.createNewFile();
			try (FileWriter output = new FileWriter(file)) {
				output.write(deviceId);
			}
			return deviceId;
		} catch (IOException ex) {
			return null;
		}
	}

	private static void saveDeviceIdPref(String deviceId,
			SharedPreferences preferences) {
		// commit is synchronous, so the id is stored before loadDeviceId returns.
		preferences.edit().putString("deviceID", deviceId).commit();
	}

	/**
	 * Clearing the field after unregistering makes a second call do nothing.
	 */
	final void unregisterDeviceIdReceiver() {
		if (deviceIdReceiver != null) {
			unregisterReceiver(deviceIdReceiver);
			deviceIdReceiver = null;
		}
	}

	final void updateNetworkInfo() {
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		// Only the CONNECTED state counts; a connecting network or no active network both give
		// false.
		networkConnected = activeNetworkInfo != null
				&& activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
		// A new Bundle object is built on each call, so binders created earlier are not handed it
		// here.
		networkBundle = new Bundle();
		if (networkConnected) {
			@SuppressWarnings("deprecation")
			String typeName = activeNetworkInfo.getTypeName();

			networkBundle.putString("networkType", typeName);

			// A subtype is recorded only for types other than WIFI and WIMAX, and only when it is
			// non-empty.
			if (!"WIFI".equals(typeName) && !"WIMAX".equals(typeName)) {
				typeName = activeNetworkInfo.getSubtypeName();

				if (typeName != null && typeName.length() > 0) {
					networkBundle.putString("networkSubtype", activeNetworkInfo
							.getSubtypeName());
				}
			}
		} else {
			networkBundle.putString("networkType", "NONE");
		}

		String carrierName = telephonyManager.getNetworkOperatorName();

		if (!TextUtils.isEmpty(carrierName)) {
			networkBundle.putString("carrierName", carrierName);
		}

		carrierCountry = telephonyManager.getNetworkCountryIso();
		if (!TextUtils.isEmpty(carrierCountry)) {
			networkBundle.putString("carrierCountry", carrierCountry);
		} else {
			// No carrier country, try to look it up.
			startLookup();
		}
	}

	private void startLookup() {
		// Only when there is no carrier country, a connection, no pending area,
		// at least one binder and no lookup already running.
		if (TextUtils.isEmpty(carrierCountry) && networkConnected
				&& pendingArea == null && !binders.isEmpty()
				&& lookupTask == null) {
			// While lookupTask is non-null no further lookup starts; onDestroy cancels and clears
			// it.
			lookupTask = new LookupTask(this);
			lookupTask.execute();
		}
	}

	private void stopLocationUpdates() {
		// The flag prevents a second teardown; the PendingIntent is cancelled and also removed
		// from the location manager before it is dropped.
		if (locationUpdatesActive) {
			locationUpdatesActive = false;

			if (locationIntent != null) {
				locationIntent.cancel();
				locationManager.removeUpdates(locationIntent);
				locationIntent = null;
			}
			if (locationTask != null) {
				locationTask.cancel(true);
				locationTask = null;
			}
		}
	}

	private void onNewLocation(Location location) {
		// Fixes no newer than the last accepted one are ignored, e.g. after a fix timed 5000,
		// fixes timed 5000 or 4000 are dropped; a running LocationTask is cancelled so only the
		// newest fix is processed.
		if (location.getTime() > lastLocationTime) {
			lastLocationTime = location.getTime();
			if (locationTask != null) {
				locationTask.cancel(true);
			}
			locationTask = new LocationTask(this);
			locationTask.execute(new Location[]{location});
		}
	}

	private void updateLocationRequests() {
		boolean lazyLocationInUse = false;

		for (Iterator iterator = binders.values().iterator(); iterator
				.hasNext(); ) {
			AppBinder binder = (AppBinder) iterator.next();

			// Closed binders are skipped, so a closed host that still wants lazy areas does not
			// keep updates running.
			if (!closedBinders.containsKey(binder.getPackageName())
					&& binder.isLazyArea()) {
				lazyLocationInUse = true;
				break;
			}
		}
		if (lazyLocationInUse) {
			if (!locationUpdatesActive) {
				// The flag is set before the permission and provider checks, so if either check
				// fails no request is made, and none is retried until stopLocationUpdates clears
				// the flag.
				locationUpdatesActive = true;
				if ((checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
						&& (locationManager
						.getProvider(LocationManager.NETWORK_PROVIDER) != null)) {
					// Use last known location if available.
					Location location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null) {
						onNewLocation(location);
					}
					// Request updates.
					Intent changed = new Intent(this, CapptainService.class);
					changed.setAction("com.evriza.capptain.intent.action.LOCATION_LAZY_CHANGED");
					// Updates come back as start intents with the lazy action, which onStart hands
					// to onNewLocation.
					locationIntent = PendingIntent.getService(this, 0, changed, 0);
					// Sets a minimum interval of 600000 ms, which is 10 minutes, and a minimum
					// distance of 1000 metres between updates.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
							10 * 60 * 1000L, 1000f, locationIntent);
				}
			}
		} else {
			stopLocationUpdates();
		}
	}

	@Override
	public final void onBinderClosed(AppBinder binder) {
		String packageName = binder.getPackageName();
		// The closed binder must be the one registered for its package, or an assertion error is
		// thrown.
		Assert.assertEquals(binder, binders.get(packageName));
		closedBinders.put(packageName, binder);
		updateLocationRequests();
		// Closed binders stay in binders, so equal sizes mean every known host is closed.
		if (binders.size() == closedBinders.size()) {
			stopSelf();
		}
	}

	@Override
	public final void onBinderReopened(AppBinder binder) {
		// The binder must currently be in closedBinders; once removed it counts again in
		// updateLocationRequests.
		Assert.assertEquals(binder, closedBinders.remove(binder.getPackageName()));
	}

	@Override
	public final void onChanged() {
		// Any change reported by a binder re-evaluates whether lazy location updates are still
		// needed.
		updateLocationRequests();
	}

	@Override
	protected final void finalize() {
	}
}

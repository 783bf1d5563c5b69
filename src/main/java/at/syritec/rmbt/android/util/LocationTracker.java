package at.syritec.rmbt.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

/**
 * Receives location updates from the providers the location setting names, between start and stop,
 * and hands each to onNewLocation.
 */
public abstract class LocationTracker implements LocationListener {
    public static final String SETTING_GPS = "gps";
    public static final String SETTING_NETWORK = "network";
    public static final String SETTING_OFF = "off";

    /** Least time (ms) and distance (m) between two updates. */
    static final long MIN_TIME = 5000;
    static final float MIN_DISTANCE = 10f;

    private final LocationManager locationManager;
    /**
     * Read once at construction; a changed setting applies only to a new tracker.
     */
    private final String setting;

    public LocationTracker(Context context, String setting) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.setting = setting;
    }

    public abstract void onNewLocation(Location location);

    /**
     * Registers for updates: GPS and network for SETTING_GPS, network for SETTING_NETWORK, none
     * for SETTING_OFF. Providers the device lacks, or may not use, are left out.
     */
    public void start() {
        if (SETTING_GPS.equals(setting)) {
            // With SETTING_GPS both providers run, and every update is passed on, whichever
            // provider sent it.
            request(LocationManager.GPS_PROVIDER);
        }
        if (SETTING_GPS.equals(setting) || SETTING_NETWORK.equals(setting)) {
            request(LocationManager.NETWORK_PROVIDER);
        }
    }

    private void request(String provider) {
        // Requesting a provider the device lacks would throw, so it is skipped.
        if (!locationManager.getAllProviders().contains(provider)) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
        } catch (SecurityException e) {
            // Without the permission, this provider is left out and start carries on.
            Log.w("LocationTracker", "no permission for " + provider, e);
        }
    }

    public void stop() {
        // One call removes every provider registered by start.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        onNewLocation(location);
    }
}

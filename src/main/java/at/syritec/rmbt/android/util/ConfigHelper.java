package at.syritec.rmbt.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's settings from the default preferences.
 */
public class ConfigHelper {
    /**
     * Preference key of the location setting: LocationTracker.SETTING_GPS (GPS and network),
     * SETTING_NETWORK (network only) or SETTING_OFF.
     */
    public static final String PREF_LOCATION = "location";

    public static String getLocationSetting(Context context) {
        // A missing setting means GPS and network; any value other than the three constants starts
        // no provider.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_LOCATION, LocationTracker.SETTING_GPS);
    }
}

package at.syritec.rmbt.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Connection settings.
 */
public class ConnectionUtil {
    /**
     * Preference key: whether addresses given without a scheme are opened over https (default).
     */
    public static final String PREF_HTTPS = "https";

    public static boolean useHttps(Context context) {
        // When the preference is absent, https stays on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_HTTPS, true);
    }
}

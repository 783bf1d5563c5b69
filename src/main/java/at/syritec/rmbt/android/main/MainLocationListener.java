/*
 * Location tracker bound to the main activity and configured from ConfigHelper's location setting;
 * it ignores every location update it receives.
 */
package at.syritec.rmbt.android.main;

import android.content.Context;
import android.location.Location;

import at.syritec.rmbt.android.util.ConfigHelper;
import at.syritec.rmbt.android.util.LocationTracker;

class MainLocationListener extends LocationTracker {
    final RMBTMainActivity activity;

    public MainLocationListener(RMBTMainActivity activity, Context context) {
        super(context, ConfigHelper.getLocationSetting(context));
        this.activity = activity;
    }

    @Override
    public void onNewLocation(Location location) {
        // location updates are not used here
    }
}

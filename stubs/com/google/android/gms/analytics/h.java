// Stand-in for the Google Analytics service's entry point (com.google.android.gms.analytics.h as
// the app calls it): hands out trackers and keeps the dispatch period and the activities reported
// started or stopped. No network: nothing is dispatched anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class h {
    private static h instance;

    final Context context;
    int dispatchPeriod;
    /** Activity starts and stops, in order, as "start Name" / "stop Name". */
    public final List<String> activities = new ArrayList<String>();

    private h(Context context) {
        this.context = context;
    }

    /** getInstance */
    public static synchronized h a(Context context) {
        if (instance == null) {
            instance = new h(context.getApplicationContext());
        }
        return instance;
    }

    /** setLocalDispatchPeriod, in seconds */
    public void b(int seconds) {
        dispatchPeriod = seconds;
    }

    /** newTracker(trackingId) */
    public p a(String trackingId) {
        return new p(trackingId);
    }

    /** newTracker(configResId): the tracker named by the resource */
    public p a(int configResId) {
        Resources res = context.getResources();
        return new p(res.getResourceEntryName(configResId));
    }

    /** reportActivityStart */
    public void a(Activity activity) {
        activities.add("start " + activity.getLocalClassName());
        Log.i("Analytics", "start " + activity.getLocalClassName());
    }

    /** reportActivityStop */
    public void c(Activity activity) {
        activities.add("stop " + activity.getLocalClassName());
        Log.i("Analytics", "stop " + activity.getLocalClassName());
    }
}

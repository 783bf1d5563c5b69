// Stand-in for the Google Analytics service's entry point
// (com.google.android.gms.analytics.GoogleAnalytics): hands out trackers and keeps the dispatch
// period and the activities reported started or stopped. No network: nothing is dispatched anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    final Context context;
    int dispatchPeriod;
    /** Activity starts and stops, in order, as "start Name" / "stop Name". */
    public final List<String> activities = new ArrayList<String>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** In seconds. */
    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** The tracker named by the resource. */
    public Tracker newTracker(int configResId) {
        Resources res = context.getResources();
        // The resource's entry name becomes the tracking id; the library reads tracker settings
        // from the XML resource instead.
        return new Tracker(res.getResourceEntryName(configResId));
    }

    public void reportActivityStart(Activity activity) {
        activities.add("start " + activity.getLocalClassName());
        Log.i("Analytics", "start " + activity.getLocalClassName());
    }

    public void reportActivityStop(Activity activity) {
        activities.add("stop " + activity.getLocalClassName());
        Log.i("Analytics", "stop " + activity.getLocalClassName());
    }
}

// Stand-in for the Google Analytics tracker (com.google.android.gms.analytics.Tracker): keeps its
// settings and every hit it is sent, and logs them. No network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    final String trackingId;
    boolean exceptionReporting;
    boolean advertisingIdCollection;
    long sessionTimeout;
    double sampleRate;
    boolean autoActivityTracking;
    /** The hits sent, in order. */
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    /** In seconds. */
    public void setSessionTimeout(long seconds) {
        sessionTimeout = seconds;
    }

    /** In percent. */
    public void setSampleRate(double percent) {
        sampleRate = percent;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void send(Map<String, String> hit) {
        hits.add(new HashMap<String, String>(hit));
        Log.i("Analytics", trackingId + " " + hit);
    }
}

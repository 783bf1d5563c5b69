// Stand-in for the Google Analytics tracker (com.google.android.gms.analytics.p as the app calls
// it): keeps its settings and every hit it is sent, and logs them. No network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class p {
    final String trackingId;
    boolean exceptionReporting;
    boolean advertisingIdCollection;
    long sessionTimeout;
    double sampleRate;
    boolean autoActivityTracking;
    /** The hits sent, in order. */
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    p(String trackingId) {
        this.trackingId = trackingId;
    }

    /** enableExceptionReporting */
    public void a(boolean enabled) {
        exceptionReporting = enabled;
    }

    /** enableAdvertisingIdCollection */
    public void b(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    /** setSessionTimeout, in seconds */
    public void a(long seconds) {
        sessionTimeout = seconds;
    }

    /** setSampleRate, in percent */
    public void a(double percent) {
        sampleRate = percent;
    }

    /** enableAutoActivityTracking */
    public void c(boolean enabled) {
        autoActivityTracking = enabled;
    }

    /** send */
    public void a(Map<String, String> hit) {
        hits.add(new HashMap<String, String>(hit));
        Log.i("Analytics", trackingId + " " + hit);
    }
}

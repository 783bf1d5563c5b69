// Stand-in for the real-user-monitoring agent (com.iplabel.rum.sender.RumAgent): keeps its key and,
// once initialised, turns the web view tracer on. Nothing is sent anywhere.
package com.iplabel.rum.sender;

import android.content.Context;
import android.util.Log;

import com.monitor.agent.tracing.WebViewTracer;

public class RumAgent {
    final String appKey;

    private RumAgent(String appKey) {
        this.appKey = appKey;
    }

    public static RumAgent create(String appKey) {
        return new RumAgent(appKey);
    }

    public void initialize(Context context) {
        WebViewTracer.state.enabled = true;
        Log.i("RumAgent", "initialized for " + context.getPackageName() + " with key " + appKey);
    }
}

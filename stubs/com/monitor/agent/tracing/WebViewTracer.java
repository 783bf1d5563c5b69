// Stand-in for the real-user-monitoring web view tracer (com.monitor.agent.tracing.WebViewTracer):
// off until RumAgent.initialize, then keeps and logs the traced calls it is handed. Nothing is
// sent anywhere.
package com.monitor.agent.tracing;

import android.util.Log;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.List;

public class WebViewTracer {
    public static final State state = new State();
    private static final WebViewTracer instance = new WebViewTracer();

    /** The traced calls, in order, as "hook: join point". */
    public final List<String> events = new ArrayList<String>();

    public static class State {
        public volatile boolean enabled;

        public boolean isDisabled() {
            return !enabled;
        }
    }

    public static WebViewTracer aspectOf() {
        return instance;
    }

    public static boolean onCreateEnabled() { return true; }
    public static boolean onCreateActive() { return true; }
    public static boolean setClientEnabled() { return true; }
    public static boolean setClientActive() { return true; }
    public static boolean loadUrlEnabled() { return true; }
    public static boolean loadUrlActive() { return true; }
    public static boolean pageFinishedEnabled() { return true; }
    public static boolean pageFinishedActive() { return true; }

    private synchronized void record(String hook, Object joinPoint) {
        String event = joinPoint == null ? hook : hook + ": " + joinPoint;
        events.add(event);
        Log.d("WebViewTracer", event);
    }

    public void beforeOnCreate(JoinPoint joinPoint) { record("beforeOnCreate", joinPoint); }
    public void afterOnCreate(JoinPoint joinPoint) { record("afterOnCreate", joinPoint); }
    public void beforeSetWebViewClient(JoinPoint joinPoint) { record("beforeSetWebViewClient", joinPoint); }
    public void afterSetWebViewClient() { record("afterSetWebViewClient", null); }
    public void beforeLoadUrl(JoinPoint joinPoint) { record("beforeLoadUrl", joinPoint); }
    public void afterLoadUrl(Object result, JoinPoint joinPoint) { record("afterLoadUrl", joinPoint); }
    public void beforePageFinished() { record("beforePageFinished", null); }
    public void afterPageFinished(JoinPoint joinPoint) { record("afterPageFinished", joinPoint); }
}

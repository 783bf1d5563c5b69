/*
 * A process-wide record of the activity on screen and its screen name, which CapptainAgent sets
 * and clears. Each change notifies every registered listener with the new reference and name.
 */
package com.evriza.capptain.android.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionState {
	private static SessionState instance = new SessionState();

	public static SessionState getInstance() {
		return instance;
	}

	/**
	 * This is a shared empty reference; clearActivity points the current reference back to it
	 * instead of making a new one.
	 */
	private WeakReference activityRef = new WeakReference(null);
	private WeakReference currentRef = activityRef;
	private String name;
	private Map listeners = new ConcurrentHashMap();
	private Object lock = new Object();

	public String getName() {
		return name;
	}

	public void setActivity(Activity activity, String screenName) {
		currentRef = new WeakReference(activity);
		// A null screen name becomes default, and other names are trimmed, so " Home " is stored
		// as Home.
		name = screenName == null ? "default" : screenName.trim();
		// Listeners are kept as the map's keys; the concurrent map lets this loop run while other
		// threads change the map.
		for (Iterator i = listeners.keySet().iterator(); i.hasNext();)
			((SessionListener) i.next()).onSessionChanged(currentRef, name);
	}

	public void clearActivity() {
		currentRef = activityRef;
		name = null;
		for (Iterator i = listeners.keySet().iterator(); i.hasNext();)
			((SessionListener) i.next()).onSessionChanged(currentRef, name);
	}
}

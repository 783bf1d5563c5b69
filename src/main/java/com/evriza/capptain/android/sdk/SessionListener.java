/*
 * A callback given the activity reference and the screen name whenever SessionState changes.
 */
package com.evriza.capptain.android.sdk;

import java.lang.ref.WeakReference;

public interface SessionListener {
	void onSessionChanged(WeakReference activityRef, String screenName);
}

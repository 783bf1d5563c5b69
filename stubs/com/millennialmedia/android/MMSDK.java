// Stand-in for the Millennial Media SDK's MMSDK: keeps the log level and the application context;
// no ad service is contacted.
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class MMSDK {

	static int logLevel;
	static Context appContext;
	private static int defaultAdId;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
		if (logLevel >= Log.DEBUG) {
			Log.d("MMSDK", "initialized");
		}
	}

	/** The id given to ad views; one per process. */
	public static synchronized int getDefaultAdId() {
		if (defaultAdId == 0) {
			defaultAdId = android.view.View.generateViewId();
		}
		return defaultAdId;
	}
}

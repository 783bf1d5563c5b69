// Stand-in for the ad library's AdUtils: debug flag, debug log, foreground check and base URLs.
package com.smartadserver.android.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.List;

public class AdUtils {

	public static boolean debug = false;

	public static void logDebug(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	/** True when this process is known to run with no visible activity. */
	public static boolean isInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == Process.myPid()) {
					return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				}
			}
		}
		return false;
	}

	/** The URL up to and with its last path '/', against which relative resources resolve. */
	public static String getBaseUrl(String url) {
		if (url == null) {
			return null;
		}
		int hostStart = url.indexOf("://");
		int slash = url.lastIndexOf('/');
		return slash > hostStart + 2 ? url.substring(0, slash + 1) : url + "/";
	}
}

package com.evriza.capptain.android.sdk;

import android.content.Context;

/**
 * What identifies a crash: the exception's class and the first place in the application's own
 * code it went through.
 */
final class CrashInfo {
	private final String type;
	private final String location;

	private CrashInfo(String type, String location) {
		this.type = type;
		this.location = location;
	}

	/**
	 * The application's own code is taken to be the classes under its package name or under the
	 * package of its Application class.
	 */
	static CrashInfo create(Context context, Throwable e) {
		// The trailing dot keeps "com.ex.app" from matching classes of "com.ex.apps".
		String packagePrefix = context.getPackageName() + ".";
		String applicationClass = context.getApplicationInfo().className;
		String applicationPrefix = null;
		// A result above 0 excludes a class with no dot and a name starting with '.'. For example,
		// "com.ex.app.MyApp" gives "com.ex.app.".
		if (applicationClass != null && applicationClass.lastIndexOf('.') > 0)
			applicationPrefix = applicationClass.substring(0, applicationClass.lastIndexOf('.') + 1);
		String location = null;
		// The topmost matching frame wins. The location stays null when no frame is the
		// application's own.
		for (StackTraceElement frame : e.getStackTrace()) {
			String className = frame.getClassName();
			if (className.startsWith(packagePrefix)
					|| applicationPrefix != null && className.startsWith(applicationPrefix)) {
				location = frame.toString();
				break;
			}
		}
		return new CrashInfo(e.getClass().getName(), location);
	}

	String getType() {
		return type;
	}

	String getLocation() {
		return location;
	}
}

package com.evriza.capptain.android.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide holder of the service context and of the handler of the service thread (the main
 * looper); set by CapptainService.onCreate before any binder, channel or connection is loaded.
 */
public final class ServiceContext {
	static Context context;
	static Handler handler;

	private ServiceContext() {
	}

	/**
	 * A second call replaces the context but keeps the first handler.
	 */
	public static void init(Context context) {
		ServiceContext.context = context;
		if (handler == null) {
			// Bound to the main looper whatever thread calls init, so work posted here always runs
			// on the main thread.
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public static Context getContext() {
		return context;
	}

	public static Handler getHandler() {
		return handler;
	}

	/**
	 * The thread every binder, channel and connection state change runs on.
	 */
	public static Thread getServiceThread() {
		// Throws NullPointerException until init has run.
		return handler.getLooper().getThread();
	}

	/**
	 * The label of the given installed package; it signs the package's channel.
	 */
	public static String getApplicationName(String packageName)
			throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException when the package is not installed.
		PackageManager packageManager = context.getPackageManager();

		return packageManager.getApplicationLabel(
				packageManager.getApplicationInfo(packageName, 0)).toString();
	}
}

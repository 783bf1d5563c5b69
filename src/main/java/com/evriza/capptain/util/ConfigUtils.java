package com.evriza.capptain.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Finds the analytics service.
 */
public final class ConfigUtils {
	private static final String SERVICE_CLASS = "com.evriza.capptain.android.service.CapptainService";

	private ConfigUtils() {
	}

	/**
	 * An explicit intent to the analytics service declared by the caller's package, or null when
	 * it declares none. The data host names the calling package: the service keeps one binder per
	 * host.
	 */
	public static Intent findServiceIntent(Context context) {
		String packageName = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(packageName, SERVICE_CLASS);
		// Null when the caller's manifest declares no such service, so callers must check for null
		// before binding.
		if (context.getPackageManager().resolveService(intent, 0) == null)
			return null;
		intent.setData(Uri.parse("capptain://" + packageName));
		return intent;
	}
}

package com.evriza.capptain.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application meta-data of a package.
 */
public final class MetaDataUtils {
	private MetaDataUtils() {
	}

	/**
	 * The meta-data of the given package's application; an empty bundle when it has none or the
	 * package is not installed, never null.
	 */
	public static Bundle getMetaData(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);

			// metaData is null when the application declares none.
			if (info.metaData != null) {
				return info.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reached when there is no meta-data and when the package is not installed. Only this path
		// returns a new bundle.
		return new Bundle();
	}
}

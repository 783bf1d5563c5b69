package com.evriza.capptain.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundle helpers.
 */
public final class BundleUtils {
	private BundleUtils() {
	}

	/**
	 * The bundle as a JSON object; nested bundles become nested objects, arrays and lists become
	 * JSON arrays.
	 */
	public static String toJson(Bundle bundle) {
		return toJsonObject(bundle).toString();
	}

	private static JSONObject toJsonObject(Bundle bundle) {
		JSONObject json = new JSONObject();

		try {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);

				// Nested bundles go through this method, so their own nested bundles are converted
				// too. Every other value goes through JSONObject.wrap.
				json.put(key, value instanceof Bundle ? toJsonObject((Bundle) value)
						: JSONObject.wrap(value));
			}
		} catch (JSONException e) {
			// A value JSON cannot hold, such as a NaN double, surfaces as an
			// IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		return json;
	}
}

package com.evriza.capptain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remembers the last id sent for each key, so that unchanged data is not sent again.
 */
final class IdStore {
	private final SharedPreferences prefs;

	IdStore(Context context, String name) {
		this.prefs = context.getSharedPreferences(name, 0);
	}

	/**
	 * Stores the value and returns true when it differs from the stored one; returns false
	 * otherwise.
	 */
	boolean update(String key, String value) {
		// TextUtils.equals treats two nulls as equal, so a null value with nothing stored returns
		// false.
		if (TextUtils.equals(prefs.getString(key, null), value)) {
			return false;
		}
		// commit waits for the write, so the new id is saved when true is returned.
		prefs.edit().putString(key, value).commit();
		return true;
	}
}

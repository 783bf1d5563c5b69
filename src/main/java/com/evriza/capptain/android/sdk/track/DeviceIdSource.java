/*
 * Names device id sources; ANDROIDID formats its code into the key "aduid_and" and reads the
 * platform ANDROID_ID through the Settings.Secure content resolver.
 */
package com.evriza.capptain.android.sdk.track;

import android.content.Context;
import android.provider.Settings;

enum DeviceIdSource {
	ANDROIDID("and");

	private final String code;

	DeviceIdSource(String code) {
		this.code = code;
	}

	String getUidKey() {
		switch (this) {
			case ANDROIDID:
				return String.format("aduid_%s", code);
			default:
				throw new UnsupportedOperationException();
		}
	}

	String getAndroidId(Context application) {
		switch (this) {
			case ANDROIDID: {
				return Settings.Secure
						.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			default:
				throw new UnsupportedOperationException();
		}
	}
}

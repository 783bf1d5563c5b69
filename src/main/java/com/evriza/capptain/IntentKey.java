package com.evriza.capptain;

import android.content.Intent;

/**
 * An intent as a set key: two intents are the same key when they match for intent resolution
 * (action, data, type, class and categories), extras aside.
 */
final class IntentKey {
	private final Intent intent;

	IntentKey(Intent intent) {
		this.intent = intent;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof IntentKey
				&& intent.filterEquals(((IntentKey) other).intent);
	}

	@Override
	public int hashCode() {
		// Must agree with equals. filterHashCode covers the same fields that filterEquals
		// compares.
		return intent.filterHashCode();
	}
}

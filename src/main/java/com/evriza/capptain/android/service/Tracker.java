package com.evriza.capptain.android.service;

import android.os.SystemClock;

import com.evriza.capptain.ConnectionListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers which packages bound the service while the connection was up, and reports them when
 * the connection closes.
 */
final class Tracker implements ConnectionListener {
	private final Logger logger = new Logger("Tracker: ");
	/** Package name to the elapsed-realtime of its last bind. */
	final Map<String, Long> packages = new LinkedHashMap<String, Long>();

	Tracker() {
	}

	void track(String packageName) {
		// A rebind replaces the time, but the package keeps its first place in the LinkedHashMap's
		// order.
		packages.put(packageName, SystemClock.elapsedRealtime());
	}

	@Override
	public void onConnectionClosed() {
		logger.info("Connection closed, packages bound since the last close: "
				+ packages.keySet());
		// Cleared after logging, so each close reports only the binds since the previous close.
		packages.clear();
	}
}

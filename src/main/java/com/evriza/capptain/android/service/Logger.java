package com.evriza.capptain.android.service;

import android.util.Log;

/**
 * Writes the SDK's log lines under one tag, each prefixed with the name of its owner.
 */
public class Logger {
	private static final String TAG = "Capptain";
	/**
	 * Both flags are read once, when the class loads. They are public so they can be set at run
	 * time.
	 */
	public static boolean enabled = Log.isLoggable(TAG, Log.INFO);
	public static boolean debugEnabled = Log.isLoggable(TAG, Log.DEBUG);
	private final String prefix;

	public Logger(String prefix) {
		this.prefix = prefix;
	}

	public void debug(String message) {
		if (debugEnabled) {
			Log.d(TAG, prefix + message);
		}
	}

	public void info(String message) {
		if (enabled) {
			Log.i(TAG, prefix + message);
		}
	}

	/**
	 * Warnings and errors are gated by the info flag, not by a level of their own.
	 */
	public void warning(String message) {
		if (enabled) {
			Log.w(TAG, prefix + message);
		}
	}

	public void error(String message) {
		if (enabled) {
			Log.e(TAG, prefix + message);
		}
	}
}

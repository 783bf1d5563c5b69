package com.evriza.capptain.android.service;

/**
 * Counterpart of ServiceContext.init: drops what the service set up for the process.
 */
final class Cleanup {
	private Cleanup() {
	}

	static void release() {
		// Both are cleared together, undoing ServiceContext.init.
		ServiceContext.context = null;
		ServiceContext.handler = null;
	}
}

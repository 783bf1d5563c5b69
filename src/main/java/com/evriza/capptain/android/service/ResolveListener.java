package com.evriza.capptain.android.service;

/**
 * Told the address a device id resolved to.
 */
public interface ResolveListener {
	/**
	 * A single method, so a lambda can implement it.
	 */
	void onResolved(String address);
}

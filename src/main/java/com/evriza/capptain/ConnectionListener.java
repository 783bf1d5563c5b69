package com.evriza.capptain;

/**
 * Told when an established connection closes.
 */
public interface ConnectionListener {
	/**
	 * Takes no argument, so the cause of the close is not passed on.
	 */
	void onConnectionClosed();
}

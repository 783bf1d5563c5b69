package com.evriza.capptain.android.service;

/**
 * Answer of the disco for one application: its app id, whether the backend disables it, or the
 * error that prevented the answer.
 */
public class DiscoResult {
	public String appId;
	public Exception error;
	public boolean softDisabled;
	public boolean hardDisabled;
	/** The connection endpoint, filled by XmppDisco. */
	public String host;
	/**
	 * Stays 0 until XmppDisco fills it.
	 */
	public int port;
}

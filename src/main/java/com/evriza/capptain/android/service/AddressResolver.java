package com.evriza.capptain.android.service;

import android.os.AsyncTask;

/**
 * Resolves a device id to the address its messages go to, asking the backend in the background;
 * the listener is called on the service thread, and not at all when the backend can't answer.
 */
public final class AddressResolver extends AsyncTask<Void, Void, String> {
	private final String deviceId;
	private final ResolveListener listener;

	private AddressResolver(String deviceId, ResolveListener listener) {
		this.deviceId = deviceId;
		this.listener = listener;
	}

	public static void resolve(String deviceId, ResolveListener listener) {
		// execute must be called on the main thread, as AsyncTask requires.
		new AddressResolver(deviceId, listener).execute();
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// The device id is URL-encoded. Any failure, a missing "address" included, is logged
			// and gives null.
			return XmppDisco.get("/resolve?deviceId="
					+ java.net.URLEncoder.encode(deviceId, "UTF-8")).getString("address");
		} catch (Exception e) {
			new Logger("AddressResolver: ").warning("Cannot resolve " + deviceId + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String address) {
		// Null means the backend could not answer, and the listener is then not called.
		if (address != null) {
			listener.onResolved(address);
		}
	}
}

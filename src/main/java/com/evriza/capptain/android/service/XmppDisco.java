package com.evriza.capptain.android.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the backend which app id an application has, where its XMPP connection goes and whether it
 * is disabled. The backend's address ("host:port") is the system property capptain.backend.
 */
public final class XmppDisco {
	static final String BACKEND_PROPERTY = "capptain.backend";
	static final String DEFAULT_BACKEND = "127.0.0.1:5280";

	private XmppDisco() {
	}

	/**
	 * Blocking; never returns null: a failure is in the result's error.
	 *
	 * @param deviceId the device id
	 * @param appId the configured app id, or null to let the backend give one
	 */
	public static DiscoResult resolve(String deviceId, String appId,
			String packageName, String signature) {
		DiscoResult result = new DiscoResult();
		try {
			// A null value becomes an empty parameter (see encode), so a null appId asks the
			// backend to give one.
			JSONObject answer = get("/disco?deviceId=" + encode(deviceId)
					+ "&appId=" + encode(appId) + "&packageName="
					+ encode(packageName) + "&signature=" + encode(signature));
			// getString and getInt throw on a missing key. The exception goes to result.error,
			// with the fields read before it already set.
			result.appId = answer.getString("appId");
			result.host = answer.getString("host");
			result.port = answer.getInt("port");
			// optString gives "" when the key is absent, so both flags stay false.
			String disabled = answer.optString("disabled");
			result.softDisabled = "soft".equals(disabled);
			result.hardDisabled = "hard".equals(disabled);
		} catch (Exception e) {
			result.error = e;
		}
		return result;
	}

	/**
	 * GETs a path of the backend and reads its JSON answer.
	 */
	static JSONObject get(String path) throws IOException, JSONException {
		String backend = System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND);
		HttpURLConnection connection = (HttpURLConnection) new URL("http://"
				+ backend + path).openConnection();
		// 20 s to connect and 20 s for each read. Without these, a call could block with no limit.
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		try {
			// Any final status other than 200 fails, with the status and path in the message.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Backend answered "
						+ connection.getResponseCode() + " to " + path);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			// Read to the end in 1 KiB chunks and decoded only when whole, so a UTF-8 character
			// split across two chunks stays intact.
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			// In finally, so error statuses and parse failures disconnect too.
			connection.disconnect();
		}
	}

	private static String encode(String value) throws IOException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}

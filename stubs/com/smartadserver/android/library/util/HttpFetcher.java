// Stand-in for the ad library's HttpFetcher: a plain GET of a creative's page.
package com.smartadserver.android.library.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

	/**
	 * Returns the body (UTF-8), or null on an error status or a failure; puts the URL reached after
	 * redirects in baseURLHolder[0].
	 */
	public static String fetch(URL url, String[] baseURLHolder) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() / 100 != 2) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			if (baseURLHolder != null) {
				baseURLHolder[0] = connection.getURL().toString();
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

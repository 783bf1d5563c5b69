// Stand-in for the ad library's parser of MRAID expand properties (JSON text).
package com.smartadserver.android.library.controller.mraid;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidPropertiesParser {

	public boolean useCustomClose;

	public MraidPropertiesParser() {
	}

	public void parse(String json) throws JSONException {
		useCustomClose = new JSONObject(json).optBoolean("useCustomClose", false);
	}
}

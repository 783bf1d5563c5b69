// Stand-in for the ad library's MRAID constants. The mraid.js script itself is not rebuilt.
package com.smartadserver.android.library.controller.mraid;

public class MraidConstants {

	/** Name of the MRAID controller's JavaScript bridge. */
	public static final String JS_INTERFACE_NAME = "mraidController";

	/** Where creatives load mraid.js from. */
	public static final String MRAID_JS_URL = "file:///android_asset/mraid.js";
}

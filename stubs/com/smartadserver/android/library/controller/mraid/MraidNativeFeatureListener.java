// Stand-in for the ad library's bridge to native features (calls, SMS, calendar...); only its
// bridge name is used by the library's own code.
package com.smartadserver.android.library.controller.mraid;

public class MraidNativeFeatureListener {

	public static final String JS_INTERFACE_NAME = "mraidNativeFeature";
}

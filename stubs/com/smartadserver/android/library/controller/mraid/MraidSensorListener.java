// Stand-in for the ad library's sensor bridge: the creative starts shake, tilt and heading
// tracking, and gets them back as events.
package com.smartadserver.android.library.controller.mraid;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.smartadserver.android.library.adview.AdView;
import com.smartadserver.android.library.controller.mraid.sensor.MotionSensorListener;

public class MraidSensorListener {

	public static final String JS_INTERFACE_NAME = "mraidSensor";

	final AdView adView;
	final MotionSensorListener motionListener;

	public MraidSensorListener(Context context, AdView adView) {
		this.adView = adView;
		motionListener = new MotionSensorListener(context, this);
	}

	@JavascriptInterface
	public void startShakeListener() {
		motionListener.retainShake();
	}

	@JavascriptInterface
	public void startTiltListener() {
		motionListener.retainAccelerometer();
	}

	@JavascriptInterface
	public void startHeadingListener() {
		motionListener.retainOrientation();
	}

	@JavascriptInterface
	public void stopAllListeners() {
		motionListener.reset();
	}

	/** @param heading azimuth in radians */
	public void onHeadingChange(float heading) {
		adView.injectJavaScript("mraid.fireHeadingChangeEvent(" + (int) Math.toDegrees(heading) + ")");
	}

	public void onShake() {
		adView.injectJavaScript("mraid.fireShakeEvent()");
	}

	public void onTiltChange(float x, float y, float z) {
		adView.injectJavaScript("mraid.fireTiltChangeEvent(" + x + "," + y + "," + z + ")");
	}
}

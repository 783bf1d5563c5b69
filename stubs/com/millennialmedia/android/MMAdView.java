// Stand-in for the Millennial Media SDK's banner view: a plain view of the configured size whose ad
// request completes on the main looper without any network (ad services are not rebuilt).
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MMAdView extends View implements MMAd {

	int transitionType;
	String apid;
	int adWidth;
	int adHeight;
	RequestListener listener;

	public MMAdView(Context context) {
		super(context);
	}

	public void setTransitionType(int type) {
		transitionType = type;
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setWidth(int width) {
		adWidth = width;
	}

	public void setHeight(int height) {
		adHeight = height;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/** Requests an ad; the listener set at completion time is told on the main looper. */
	public void getAd() {
		// Always reports completion, never a failure, unlike the library.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.requestCompleted(MMAdView.this);
				}
			}
		});
	}
}

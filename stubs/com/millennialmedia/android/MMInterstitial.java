// Stand-in for the Millennial Media SDK's interstitial: a fetch makes an ad available on the main
// looper and tells the listener; display uses it up. No network, no full-screen activity.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {

	final Context context;
	String apid;
	RequestListener listener;
	boolean adAvailable;

	public MMInterstitial(Context context) {
		this.context = context;
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public boolean isAdAvailable() {
		return adAvailable;
	}

	public void fetch() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				adAvailable = true;
				if (listener != null) {
					listener.requestCompleted(MMInterstitial.this);
				}
			}
		});
	}

	/** Shows the fetched ad; false when none is available. */
	public boolean display() {
		boolean shown = adAvailable;
		adAvailable = false;
		return shown;
	}
}

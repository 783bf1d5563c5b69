// Stand-in for the ad library's InterstitialAdView: an AdView whose ad shows over the whole screen.
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.adview.AdView;

public class InterstitialAdView extends AdView {

	public InterstitialAdView(Context context) {
		super(context);
	}

	public InterstitialAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

// Stand-in for the ad library's BannerAdView: an AdView shown inline, in the layout that holds it.
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.adview.AdView;

public class BannerAdView extends AdView {

	public BannerAdView(Context context) {
		super(context);
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

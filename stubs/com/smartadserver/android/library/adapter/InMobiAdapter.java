// Stand-in for the ad library's InMobi adapter. The InMobi SDK's ad classes are not here (only its
// two listener interfaces are stood in for), so it detects no SDK and loads no ad; it keeps the
// container and gate it is given and makes the listener the SDK would call.
package com.smartadserver.android.library.adapter;

import android.view.View;

import com.smartadserver.android.library.BannerAdView;
import com.smartadserver.android.library.adview.AdView;

import java.util.HashMap;

public class InMobiAdapter implements AdAdapter {

    AdView adContainer;
    AdLoadGate gate;
    Object listener;

    public InMobiAdapter() {
    }

    public void loadAd(final AdView container, final HashMap params, final AdLoadGate gate) {
        adContainer = container;
        this.gate = gate;
        listener = container instanceof BannerAdView ? new InMobiBannerListener(this) : new InMobiInterstitialListener(this);
    }

    public View getView() {
        return null;
    }

    public void release() {
        adContainer = null;
        listener = null;
    }

    public boolean isSdkAvailable() {
        try {
            Class.forName("com.inmobi.monetization.IMBanner");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

package com.smartadserver.android.library.adapter;

import com.inmobi.monetization.IMInterstitialListener;

/**
 * Listener for the InMobi SDK interstitial ad events.
 */
 class InMobiInterstitialListener implements IMInterstitialListener {

    final InMobiAdapter adapter;

    InMobiInterstitialListener(InMobiAdapter adapter) {
        this.adapter = adapter;
    }

}

package com.smartadserver.android.library.adapter;

import com.inmobi.monetization.IMBannerListener;

/**
 * Listener for the InMobi SDK banner ad events.
 */
 class InMobiBannerListener implements IMBannerListener {

    final InMobiAdapter adapter;

    InMobiBannerListener(InMobiAdapter adapter) {
        this.adapter = adapter;
    }

}

/*
 * Displays the adapter's current interstitial, reading interstitialView when run rather than when
 * constructed.
 */
package com.smartadserver.android.library.adapter;

class ShowInterstitialTask implements Runnable {
    final MillennialRequestListener listener;

    ShowInterstitialTask(MillennialRequestListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.adapter.interstitialView.display();
    }
}

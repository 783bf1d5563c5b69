/*
 * Receives Millennial request completions for one adapter and asks the adapter's gate for
 * permission to start. For interstitial containers it hides the container and displays the
 * interstitial, delaying only the first display in the process by 1000 ms.
 */
package com.smartadserver.android.library.adapter;

import android.util.Log;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.RequestListener;
import com.smartadserver.android.library.InterstitialAdView;

/**
 * Listener for the Millennial SDK ad events.
 * 
 */
class MillennialRequestListener implements RequestListener {

    final MillennialAdapter adapter;

    MillennialRequestListener(MillennialAdapter adapter) {
        this.adapter = adapter;
    }


    public void requestCompleted(MMAd ad) {
        Log.d("SASMillennialAdapter", "Millennial requestCompleted");

        // The gate is notified on every completion, banners included. The returned value matters
        // only for interstitials.
        boolean result = adapter.gate.tryStart();

        // Show interstitial
        if (adapter.adContainer instanceof InterstitialAdView && result == true) {

            // Hide container
            if (adapter.adContainer != null) {
                adapter.adContainer.post(new HideViewTask(this));
            }

            // Show interstitial, delayed on the first load
            Runnable displayIvTask = new ShowInterstitialTask(this);

            if (adapter.firstLoad == true) {
                // Runs the display on the container's UI queue after 1000 ms. Later completions
                // call display directly on the current thread.
                adapter.adContainer.postDelayed(displayIvTask, 1000);
                adapter.firstLoad = false;
            } else {
                displayIvTask.run();
            }
        }
    }

}

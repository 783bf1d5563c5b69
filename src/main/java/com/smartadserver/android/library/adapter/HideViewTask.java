/*
 * Runnable that hides the Millennial adapter's container, reading adContainer when it runs rather
 * than when it is posted.
 */
package com.smartadserver.android.library.adapter;

import android.view.View;

class HideViewTask implements Runnable {
    final MillennialRequestListener listener;

    HideViewTask(MillennialRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.adContainer.setVisibility(View.INVISIBLE);
    }
}

package com.smartadserver.android.library.adapter;

import java.util.HashMap;

/**
 * Runnable that asks an adapter to load an ad into the context's view.
 */
class AdLoadTask implements Runnable {

    final AdLoadContext context;
    final AdAdapter adapter;
    final HashMap params;

    AdLoadTask(final AdLoadContext context, AdAdapter adapter, HashMap params) {
        this.context = context;
        this.adapter = adapter;
        this.params = params;
    }

    public void run() {
        // Passes the context's gate so the adapter can ask permission before showing.
        adapter.loadAd(context.adView, params, context.gate);
    }

}

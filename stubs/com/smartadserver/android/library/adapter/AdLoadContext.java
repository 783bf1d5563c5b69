// Stand-in for the ad library's mediation loader (its ad call is not rebuilt): asks another ad
// network's adapter for an ad in an AdView and waits at the gate for the ad to start.
package com.smartadserver.android.library.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.smartadserver.android.library.adview.AdView;

import java.util.HashMap;

public class AdLoadContext {

    final AdView adView;
    final AdLoadFuture gate;
    AdAdapter adapter;

    public AdLoadContext(AdView adView) {
        this.adView = adView;
        this.gate = new AdLoadFuture(this);
    }

    /**
     * Loads an ad of the network type (see AdapterRegistry) and waits up to timeoutMillis for it to
     * start; on a timeout the gate is cancelled. Call it off the UI thread, whose looper the ad
     * network needs. Returns the adapter once its ad started, else null; an inline view the
     * adapter gives is added to the AdView.
     */
    public AdAdapter load(int type, HashMap params, long timeoutMillis) throws InterruptedException {
        if (!AdapterRegistry.isSupported(type)) {
            return null;
        }
        try {
            adapter = (AdAdapter) AdapterRegistry.adapterClassFor(type).getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
        gate.reset();
        Handler ui = new Handler(Looper.getMainLooper());
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (gate) {
            ui.post(new AdLoadTask(this, adapter, params));
            for (long left = timeoutMillis; gate.getState() != 1 && left > 0; left = end - System.currentTimeMillis()) {
                gate.wait(left);
            }
        }
        if (gate.getState() != 1) {
            gate.cancel();
            return null;
        }
        ui.post(new Runnable() {
            public void run() {
                View view = adapter.getView();
                if (view != null && view.getParent() == null) {
                    adView.addView(view);
                }
            }
        });
        return adapter;
    }
}

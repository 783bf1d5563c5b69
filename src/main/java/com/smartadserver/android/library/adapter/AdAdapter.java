package com.smartadserver.android.library.adapter;

import android.view.View;

import com.smartadserver.android.library.adview.AdView;

import java.util.HashMap;

/**
 * Allows delivering ads from services.
 * Use AdapterRegistry for accessing supported adapters.
 */
public interface AdAdapter {

    /**
     * params may carry an "APID" string used by the Millennial adapter.
     */
    public void loadAd(final AdView container, final HashMap params, final AdLoadGate gate);

    /**
     * May return null when the ad has no inline view, as with interstitials.
     */
    public View getView();

    /**
     * Releases the container and the loaded ad views.
     */
    public void release();

    /**
     * Called on a fresh instance during registry detection, so it must not need loadAd first.
     */
    public boolean isSdkAvailable();

}

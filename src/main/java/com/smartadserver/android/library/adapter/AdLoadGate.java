package com.smartadserver.android.library.adapter;

/**
 * Allows running ad adapters to contact the enclosing AdView for permission to start.
 */
public interface AdLoadGate {

    /**
     * Returns false when the load was cancelled and the ad must not show.
     */
    public boolean tryStart();

}

package com.inmobi.monetization;

/**
 * Stand-in for the InMobi SDK's interstitial listener interface (not served on Maven Central).
 * The library's listener implements no method of it.
 */
public interface IMInterstitialListener {
}

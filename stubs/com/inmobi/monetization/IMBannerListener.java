package com.inmobi.monetization;

/**
 * Stand-in for the InMobi SDK's banner listener interface (its com.inmobi.monetization classes are
 * not served on Maven Central). The library's listener implements no method of it.
 */
public interface IMBannerListener {
}

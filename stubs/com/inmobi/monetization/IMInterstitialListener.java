// Stand-in for the InMobi SDK's interstitial listener interface. The library's listener implements
// no method of it.
package com.inmobi.monetization;

public interface IMInterstitialListener {
}

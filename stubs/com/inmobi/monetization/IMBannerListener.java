// Stand-in for the InMobi SDK's banner listener interface. The library's listener implements no
// method of it.
package com.inmobi.monetization;

public interface IMBannerListener {
}

/*
 * Loads Millennial Media ads into a container: a banner when the container is a BannerAdView,
 * otherwise an interstitial. loadAd initializes the SDK once per process and drops any earlier ad
 * views. It then either sizes and requests a banner or fetches an interstitial. A single
 * MillennialRequestListener receives completions, asks the gate for permission and shows the
 * interstitial. The package-visible fields adContainer, gate, interstitialView and firstLoad are
 * read by that listener and its tasks.
 */
package com.smartadserver.android.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;

import com.smartadserver.android.library.BannerAdView;
import com.smartadserver.android.library.adview.AdView;
import com.smartadserver.android.library.util.AdUtils;

import java.util.HashMap;

/**
 * Loads banner and interstitial ads from the Millennial Media SDK.
 *
 */
public class MillennialAdapter implements AdAdapter {

    private View displayedView = null;
    /**
     * Static, so only the first loadAd across all adapter instances initializes the SDK.
     */
    private static boolean sdkInitialized = false;
    AdView adContainer = null;
    AdLoadGate gate;
    /**
     * Shared by all instances. The listener clears it after delaying the first interstitial
     * display by one second.
     */
    static boolean firstLoad = true;

    public void initSdk(final Context context) {
        MMSDK.setLogLevel(3);
        MMSDK.initialize(context);
        sdkInitialized = true;
    }

    private MMAdView bannerView;
    MMInterstitial interstitialView;
    private MillennialRequestListener listener;

    public void loadAd(final AdView container, final HashMap params, final AdLoadGate gate) {

        // Stored for the listener, which calls tryStart on it when a request completes.
        this.gate = gate;

        adContainer = container;

        // One listener is created per adapter and reused across loads.
        if (listener == null) {
            listener = new MillennialRequestListener(this);
        }

        // Initialize Millennial SDK
        if (sdkInitialized == false) {
            initSdk(container.getContext());
        }

        // Remove/destroy any existing ads
        this.releaseBanner();
        // Both releases set their view fields to null, so the null checks below always build a new
        // banner or interstitial for this load.
        this.releaseInterstitial();

        // Any container that is not a BannerAdView takes the interstitial path.
        if (container instanceof BannerAdView) {
            // Create banner view
            if (bannerView == null) {
                Context context = container.getContext();
                bannerView = new MMAdView(context);
                bannerView.setId(MMSDK.getDefaultAdId());
                // No transition
                bannerView.setTransitionType(0);
                // params must map "APID" to a String. A value of another type throws
                // ClassCastException, and a missing key yields null.
                bannerView.setApid((String)params.get("APID"));

                // Configure banner size
                this.configureBannerSize();

                if (AdUtils.debug == true) {
                    // Debug background color
                    bannerView.setBackgroundColor(Color.RED);
                }

                bannerView.setListener(listener);
            }

            // Results of this request arrive through the listener set above.
            bannerView.getAd();

            // Store displayed view
            displayedView = bannerView;

        } else {
            if (interstitialView == null) {
                interstitialView = new MMInterstitial(container.getContext());
                interstitialView.setApid((String)params.get("APID"));
                interstitialView.setListener(listener);
            }

            // If the interstitial already reports a cached ad, the listener runs synchronously
            // with a null ad instead of a fetch being made.
            if (interstitialView.isAdAvailable()) {
                listener.requestCompleted(null);
            } else {
                interstitialView.fetch();
            }

            // Interstitials are not placed in the container, so getView returns null for them.
            displayedView = null;
        }
    }

    /**
     * Picks the largest Millennial banner size that fits the container
     * and centers the banner in it.
     */
    private void configureBannerSize() {

        // Get container size in density-independent pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) adContainer.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Container size in dp, truncated to int. For example, 1500x200 px at density 2.0 gives
        // 750x100 dp. Before layout both are 0, which keeps the 320x50 default.
        int viewWidth = (int) (adContainer.getWidth() / displayMetrics.density);
        int viewHeight = (int) (adContainer.getHeight() / displayMetrics.density);

        // Calculate display size
        int mmWidth = 320;
        int mmHeight = 50;

        // Calculate from dimensions
        if (viewWidth >= 728 && viewHeight >= 90) {
            // Calc 728x90
            mmWidth = 728;
            // The 750x100 dp example lands here. A 600x70 dp container falls to 480x60, and
            // anything narrower than 480 or shorter than 60 dp keeps 320x50.
            mmHeight = 90;
        } else if (viewWidth >= 480 && viewHeight >= 60) {
            // Calc 480x60
            mmWidth = 480;
            mmHeight = 60;
        }

        // Configure banner to calculated size
        bannerView.setWidth(mmWidth);
        bannerView.setHeight(mmHeight);

        // Center banner in container
        int widthPixels = (int) (mmWidth * displayMetrics.density);
        // Converted back to pixels for layout: 728x90 dp at density 2.0 gives 1456x180 px.
        int heightPixels = (int) (mmHeight * displayMetrics.density);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
        // Centering through this rule applies only when the container lays out its children as a
        // RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerView.setLayoutParams(params);
    }

    private void releaseInterstitial() {
        if (interstitialView != null) {
            // Detaches the shared listener from the discarded view before the reference is
            // dropped.
            interstitialView.setListener(null);
        }
        interstitialView = null;
    }

    private void releaseBanner() {
        if (bannerView != null) {
            bannerView.setListener(null);
        }
        bannerView = null;
    }

    public View getView() {
        return displayedView;
    }

    public void release() {
        // A callback arriving after release finds adContainer null, so the listener's instanceof
        // check fails and no interstitial is shown.
        this.adContainer = null;
        this.releaseBanner();
        this.releaseInterstitial();
    }

    public boolean isSdkAvailable() {
        boolean result = false;

        try {
            // Only checks that the banner class can be loaded; the SDK is not initialized here.
            Class.forName("com.millennialmedia.android.MMAdView");
            result = true;
        } catch (ClassNotFoundException cnfe) {
            result = false;
        }

        return result;
    }


}

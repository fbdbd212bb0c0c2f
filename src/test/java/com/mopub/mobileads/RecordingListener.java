/*
 * Turns each callback into a string in arrival order, so a test can compare the whole sequence
 * with a single equals. It also keeps the last banner view it was given.
 */
package com.mopub.mobileads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** MoPub's side of an adapter: records each report as "name" or "name(argument)". */
class RecordingListener implements CustomEventBanner.CustomEventBannerListener, CustomEventInterstitial.CustomEventInterstitialListener {
    /**
     * Error codes appear through their toString, for example onBannerFailed(NETWORK_NO_FILL).
     */
    final List<String> calls = new ArrayList<String>();
    /**
     * Only onBannerLoaded sets this. A failed banner leaves it at null or at the previous view.
     */
    View banner;

    public void onBannerLoaded(View bannerView) {
        banner = bannerView;
        calls.add("onBannerLoaded");
    }

    public void onBannerFailed(MoPubErrorCode errorCode) {
        calls.add("onBannerFailed(" + errorCode + ")");
    }

    public void onInterstitialLoaded() {
        calls.add("onInterstitialLoaded");
    }

    public void onInterstitialFailed(MoPubErrorCode errorCode) {
        calls.add("onInterstitialFailed(" + errorCode + ")");
    }

    public void onInterstitialShown() {
        calls.add("onInterstitialShown");
    }

    public void onInterstitialDismissed() {
        calls.add("onInterstitialDismissed");
    }

    /**
     * Records the flag as well, for example onVideoAdFinished(true).
     */
    public void onVideoAdFinished(boolean finished) {
        calls.add("onVideoAdFinished(" + finished + ")");
    }
}

// Stand-in for the game's MoPub interstitial, which holds what the video adapters share.
package com.mopub.mobileads;

import android.util.Log;

import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;

public class MoPubInterstitial {
    public static CustomEventInterstitialListener currentListener;
    public static String videoAdNetwork;
    public static String videoRewardAmount;
    public static MoPubInterstitial mInterstitialView;

    public void manualTimeout() {
        Log.d("MoPub", "MoPubInterstitial manual timeout");
    }
}

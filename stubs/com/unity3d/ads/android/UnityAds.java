// Stand-in for Unity Ads 1.x, an ad service that is not rebuilt here: init fetches ads for the game id
// (real game ids are numeric), show plays one in the chosen zone, and both answer on the main looper.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean adsReady;
    private static String zone;
    private static Activity activity;
    /** Read by tests: what the game asked for. */
    public static boolean debugMode;
    public static boolean testMode;

    public static boolean init(Activity activity, final String gameId, IUnityAdsListener listener) {
        UnityAds.activity = activity;
        UnityAds.listener = listener;
        post(new Runnable() {
            public void run() {
                // Readiness comes only from the id's format, with no network fetch, unlike Unity
                // Ads.
                adsReady = gameId.matches("[0-9]+");
                if (adsReady) {
                    UnityAds.listener.onFetchCompleted();
                } else {
                    UnityAds.listener.onFetchFailed();
                }
            }
        });
        return true;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    public static void setDebugMode(boolean debugMode) {
        UnityAds.debugMode = debugMode;
    }

    public static void setTestMode(boolean testMode) {
        UnityAds.testMode = testMode;
    }

    public static boolean canShow() {
        return adsReady;
    }

    public static boolean canShowAds() {
        return adsReady;
    }

    public static boolean setZone(String zoneId) {
        zone = zoneId;
        return true;
    }

    public static boolean show() {
        return show(null);
    }

    /**
     * options are ignored here.
     */
    public static boolean show(Map<String, Object> options) {
        if (!adsReady) {
            return false;
        }
        final String rewardItemKey = zone;
        post(new Runnable() {
            public void run() {
                listener.onShow();
                listener.onVideoStarted();
                listener.onVideoCompleted(rewardItemKey, false);
                listener.onHide();
            }
        });
        return true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stand-in for Amazon Mobile Ads' registration: it keeps the app key and whether test ads were asked
// for, and answers ad loads on the main looper, as the ad server would: loaded when an app key is set,
// else failed.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRegistration {
    /** Public so that a test can take the registration back. */
    public static String appKey;
    /** Public so that a test can see whether only test ads were asked for. */
    public static boolean testing;

    /**
     * The argument is ignored in this stub, whereas the Amazon SDK turns its logging on or off.
     */
    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static void setAppKey(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The app key must not be empty");
        }
        appKey = key;
    }

    static void load(final Ad ad, final DefaultAdListener listener, final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (appKey == null) {
                    listener.onAdFailedToLoad(ad, new AdError());
                    return;
                }
                onLoaded.run();
                listener.onAdLoaded(ad, new AdProperties());
            }
        });
    }
}

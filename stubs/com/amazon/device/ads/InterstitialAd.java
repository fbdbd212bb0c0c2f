// Stand-in for Amazon Mobile Ads' interstitial: it loads through AdRegistration and, having nothing to
// show on screen, is dismissed as soon as it is shown.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private DefaultAdListener listener = new DefaultAdListener();
    private boolean loaded;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        AdRegistration.load(this, listener, new Runnable() {
            public void run() {
                loaded = true;
            }
        });
        return true;
    }

    /**
     * Only a dismissal is posted; nothing is displayed, unlike Amazon's.
     */
    public boolean showAd() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onAdDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}

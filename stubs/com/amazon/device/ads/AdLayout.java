// Stand-in for Amazon Mobile Ads' banner view: it loads through AdRegistration and draws nothing.
package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;

public class AdLayout extends View implements Ad {
    private final AdSize adSize;
    private DefaultAdListener listener = new DefaultAdListener();

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always true here, and never shows an ad, unlike Amazon's real banner.
     */
    public boolean loadAd() {
        AdRegistration.load(this, listener, new Runnable() {
            public void run() {
            }
        });
        return true;
    }
}

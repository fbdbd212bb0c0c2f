// Stand-in for the MoPub SDK's banner adapter base class; MoPub calls loadBanner with its own listener.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {
    protected abstract void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void onInvalidate();

    public interface CustomEventBannerListener {
        void onBannerLoaded(View bannerView);

        void onBannerFailed(MoPubErrorCode errorCode);
    }
}

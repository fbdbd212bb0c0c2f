package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.DefaultAdListener;

import java.util.Map;

/**
 * AmazonAdsBanner will enable you to serve ads from the Amazon Ads Network
 * with MoPub mediation.
 * The context passed to this custom event is expected to be an Activity.
 * Note: This implementation will create a LinearLayout object and add it to
 * the Activity's content view.
 * 
 */
public class AmazonAdsBanner extends CustomEventBanner {
	
    /**
     * Static, so all instances share it and each valid load overwrites it with that request's
     * adUnitID value.
     */
    private static String APP_KEY = "";
    
	private static final String AD_UNIT_ID_KEY = "adUnitID";
	
	private static final String LOG_TAG = "MoPubAmazon";
	private static final String AD_WIDTH_KEY = "adWidth";
	private static final String AD_HEIGHT_KEY = "adHeight";
	
    private CustomEventBannerListener mBannerListener;
    private AdLayout adView;
    /**
     * Static, so it holds the layout from the most recent valid load, whichever instance made it.
     */
    static LinearLayout layout;
    
    /**
     * Request an Amazon Ads banner.
     * 
     * @param context The Context that the banner is being requested from.
     * @param customEventBannerListener The MoPubView to be notified of the result of the request.
     * @param localExtras Not used.
     * @param serverExtras Must contain adUnitID (the Amazon app key), adWidth and adHeight.
     */
    @Override
    protected void loadBanner(final Context context, 
    		final CustomEventBannerListener customEventBannerListener, 
    		final Map<String, Object> localExtras, 
    		final Map<String, String> serverExtras) {
    	
    	Log.d(LOG_TAG, "loadBanner called");
    	
    	mBannerListener = customEventBannerListener;
        // Both calls run before the extras are checked, so they take effect even when the request
        // ends in a configuration error.
        AdRegistration.enableLogging(true);
        AdRegistration.enableTesting(false);
        if (extrasAreValid(serverExtras)) {
            APP_KEY = serverExtras.get(AD_UNIT_ID_KEY);
            // Cannot throw here: extrasAreValid has already parsed both values.
            int iWidth = Integer.parseInt(serverExtras.get(AD_WIDTH_KEY));
            int iHeight = Integer.parseInt(serverExtras.get(AD_HEIGHT_KEY));
            // The previous load's layout is taken out of the content view before a new one is added.
            if (layout != null && layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            layout = new LinearLayout(context);
            AdSize size = calculateAdSize(iWidth, iHeight);
            // Both casts require the context to be an Activity; any other Context throws
            // ClassCastException.
            adView = new AdLayout((Activity) context, size);
            // The AdLayout is attached here and detached again below, so the layout stays in the
            // content view without it.
            layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((Activity) context).addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            try {
                AdRegistration.setAppKey(APP_KEY);
            }
            catch (Exception e) {
                // On any exception the request fails as a configuration error, and the layout stays in
                // the content view until the next load.
                Log.e(LOG_TAG, "Exception thrown: " + e.toString());
                mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }
                    
            // Detach the banner from its parent before loading so it can be handed to the MoPubView.
            ViewGroup adViewParent = (ViewGroup) adView.getParent();
            // The parent is the layout from above, so it is never null here. Android's addView
            // throws IllegalStateException for a view that already has a parent, so the MoPubView
            // could not add adView without this.
            adViewParent.removeView(adView);
            
            // Set before loadAd so the load result reaches BannerAdListener.
            adView.setListener(new BannerAdListener());
            adView.loadAd();
        }
        else {
            // this will fail in the event of custom values not being properly set via serverExtras.
            mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }
    
    /**
     * Integer.parseInt throws NumberFormatException on null as well as on non-numeric text, so a
     * missing adWidth or adHeight makes this false. adUnitID only has to be present as a key.
     */
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        try {
            Integer.parseInt(serverExtras.get(AD_WIDTH_KEY));
            Integer.parseInt(serverExtras.get(AD_HEIGHT_KEY));
        } catch (NumberFormatException e) {
            return false;
        }
        return serverExtras.containsKey(AD_UNIT_ID_KEY);
    }
                                        
    /**
     * Uses 320 x 50 if the requested size fits within it, otherwise 728 x 90.
     */
    private AdSize calculateAdSize(int width, int height) {
        // Each bound is checked on its own. 300 x 50 gives 320 x 50, while 320 x 51 and 1024 x 768
        // both give 728 x 90. Zero or negative sizes give 320 x 50.
        if ((width <= AdSize.SIZE_320x50.getWidth()) && (height <= AdSize.SIZE_320x50.getHeight())) {
            return AdSize.SIZE_320x50;
        }
        else {
            return AdSize.SIZE_728x90;
        }
    }
    
    /**
     * An optional method that is invoked to ensure that the banner-loading 
     * process is cancelled and that this reference to the Activity is no 
     * longer held, as this could cause the Activity to be retained longer 
     * than it needs to.
     */
    @Override
    protected void onInvalidate() {
    }
    
    /**
     * An internal class used to notify the MoPubView that the banner has
     * successfully loaded or has failed to load.
     *
     */
    class BannerAdListener extends DefaultAdListener {
    	
    	/**
    	 * When the banner has been loaded, report to the MoPubView that it has 
    	 * been loaded and ready to display.
    	 * @param ad The Ad that was loaded.
    	 * @param adProperties The properties of the Ad.
    	 */
        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
        	Log.d(LOG_TAG, "onBannerLoaded");
            if (mBannerListener != null) {
                // adView was detached from its layout before loading, so the MoPubView can attach
                // it.
                mBannerListener.onBannerLoaded(adView);
            }
        }

        /**
         * When the banner has failed to load, report NETWORK_NO_FILL to the 
         * MoPubView that loaded it.
         * @param view The Ad that failed to load.
         * @param error The error that occurred when loading the Ad.
         */
        @Override
        public void onAdFailedToLoad(Ad view, AdError error) {
        	Log.d(LOG_TAG, "onBannerFailed");
            if (mBannerListener != null) {
                // Every AdError is reported as NETWORK_NO_FILL, and the error detail is dropped.
                mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }        
    }
}

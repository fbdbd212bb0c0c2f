package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

import java.util.Map;

/**
 * AmazonAdsInterstitial will enable you to serve interstitial ads from the 
 * Amazon Ads Network with MoPub mediation.
 * 
 */
public class AmazonAdsInterstitial extends CustomEventInterstitial {
	
	private InterstitialAd interstitialAd; 

	/**
	 * Static, so all instances share it and each valid load overwrites it.
	 */
	private static String APP_KEY = "";
    /**
     * This key differs from the banner's adUnitID, so the two adapters need differently named
     * server extras.
     */
    private static final String AD_UNIT_ID_KEY = "app_key";
	private static final String LOG_TAG = "MoPubAmazon";
	
    private CustomEventInterstitialListener mInterstitialListener;
    
    /**
     * Request an interstitial ad.
     * 
     * @param context The Context that the ad is being requested from.
     * @param customEventInterstitialListener The MoPubInterstitial to be notified of the result of the request.
     * @param localExtras Not used.
     * @param serverExtras Must contain app_key, the Amazon app key.
     */
    @Override
 	protected void loadInterstitial(
 			final Context context,
 			final CustomEventInterstitialListener customEventInterstitialListener,
 			final Map<String, Object> localExtras, 
 			final Map<String, String> serverExtras) {
    	
        Log.d(LOG_TAG, "loadInterstitial called");
 		
 		mInterstitialListener = customEventInterstitialListener;
        AdRegistration.enableLogging(true);
        AdRegistration.enableTesting(false);

        // The ad is created and given its listener before the extras are checked. showInterstitial
        // calls it without a null check, so it only needs loadInterstitial to have run. The cast
        // requires an Activity.
        interstitialAd = new InterstitialAd((Activity) context);
        interstitialAd.setListener(new InterstitialAdListener());
        
		if (extrasAreValid(serverExtras)) {
			APP_KEY = serverExtras.get(AD_UNIT_ID_KEY);	
	        try {
	        	//set the app key
	            AdRegistration.setAppKey(APP_KEY);
	        }
	        catch (IllegalArgumentException e) {
	            // Only IllegalArgumentException is caught, and other exceptions propagate. On this
	            // path the request fails as a configuration error.
	            Log.d(LOG_TAG, "IllegalArgumentException thrown: " + e.toString());
	            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
	            return;
	        }

	        //load an ad
	        if (interstitialAd.loadAd()) {
	            Log.d(LOG_TAG, "Ad load request SUCCESS");
	        } else {
	            Log.d(LOG_TAG, "Ad load request FAILED");
	            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
	        }
		}
		else {
			//this will fail in the event of custom values not being properly set via serverExtras.
			mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
    }
    
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        // Only the key's presence is checked, so an empty or null value passes.
        return serverExtras.containsKey(AD_UNIT_ID_KEY);
    }

    /**
     * Display an interstitial ad. This method is invoked by the MoPubInterstitial
     * when the ad is to be shown.
     */
    @Override
    protected void showInterstitial() {
		Log.d(LOG_TAG, "showInterstitial called");
		
		// A false result is only logged, and the MoPubInterstitial listener is not notified.
		if(!interstitialAd.showAd()) {
		  Log.d(LOG_TAG, "The ad was not shown. Check the logcat for more information.");
		}
    }
    
    /**
     * An optional method that is invoked to ensure that the interstitial-loading 
     * process is cancelled and that this reference to the Activity is no 
     * longer held, as this could cause the Activity to be retained longer 
     * than it needs to.
     */
    @Override    
    protected void onInvalidate() {
    }
    
    /**
     * An internal class used to notify the MoPubInterstitial that the
     * interstitial has successfully loaded, has failed to load, or has been
     * dismissed.
     *
     */
    private class InterstitialAdListener extends DefaultAdListener {
    	
    	/**
    	 * When the ad has been loaded, report to the MoPubInterstitial that it has been loaded.
    	 * @param ad The Ad that was loaded.
    	 * @param adProperties The properties of the Ad.
    	 */
        @Override
        public void onAdLoaded(final Ad ad, AdProperties adProperties) {
        	Log.d(LOG_TAG, "onAdLoaded");
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialLoaded();
            }
        }

        /**
         * When the ad has failed to load, report NETWORK_NO_FILL to the 
         * MoPubInterstitial that loaded it.
         * @param view The Ad that failed to load.
         * @param error The error that occurred when loading the Ad.
         */
        @Override
        public void onAdFailedToLoad(final Ad view, final AdError error) {
        	Log.d(LOG_TAG, "onAdFailedToLoad");
            if (mInterstitialListener != null) {
                // Every AdError maps to NETWORK_NO_FILL.
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }
        
    	/**
    	 * When the ad has been dismissed, report to the MoPubInterstitial that it has 
    	 * been dismissed.
    	 * @param ad The Ad that was dismissed.
    	 */
        @Override
        public void onAdDismissed(final Ad ad) {
        	Log.d(LOG_TAG, "onAdDismissed");
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialDismissed();
            }
        }
    }    			
}

/*
 * Connects the Unity Ads SDK to MoPub's interstitial flow. loadInterstitial reads the server
 * extras, falling back to the default constants, then initializes Unity Ads with this object as
 * its listener. It reports an ad as loaded when one is ready, or otherwise waits or reports a
 * timeout. Unity Ads callbacks then forward show, hide, completion and fetch results to the stored
 * MoPub listener. The static zone ids and flags let the static showVideoNi, and code outside this
 * class, act on state from the latest load.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mopub.common.logging.MoPubLog;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsMopubEvents extends CustomEventInterstitial implements IUnityAdsListener {
	
    /**
     * Set on each load and published through MoPubInterstitial.currentListener. onHide, onShow,
     * onVideoCompleted and onFetchCompleted call it without a null check, so they rely on an
     * earlier load.
     */
    private CustomEventInterstitialListener listener = null;
    
    private final static String DEFAULT_GAME_ID = "YOUR_UNITY_GAME_ID";
    private final static String DEFAULT_V4VC_ZONE_ID = "rewardedVideoZone";
    private final static String DEFAULT_VIDEONI_ZONE_ID = "defaultVideoAndPictureZone";
    private final static String DEFAULT_REWARD_AMOUNT = "10";
    private final static String DEFAULT_TEST_MODE_STATUS = "0";
    
    private final static String GAME_ID_KEY = "gameID";
    private final static String V4VC_ZONE_ID_KEY = "v4vcZoneID";
    private final static String VIDEONI_ZONE_ID_KEY = "videoNiZoneID";
    private final static String REWARD_AMOUNT_KEY = "rewardAmount";
    private final static String TEST_MODE_STATUS_KEY = "testMode";
    
    private String gameId = null;
    /**
     * Static so showVideoNi can reach it; each load overwrites it for every instance.
     */
    private static String v4vcZoneId = null;
    private static String videoNiZoneId = null;
	private String rewardAmount = null;
	private String testModeStatus = null;
    
    /**
     * Set by showVideoNi and cleared in onHide, or at once when no ad could be shown. While it is
     * true, onHide and onVideoCompleted skip the MoPub listener.
     */
    static boolean isPlayingVideoNi = false;
    /**
     * tmpCnt is reset to 0 when an ad is ready and incremented on each load that does not time
     * out; requestCnt counts timed-out loads and is only ever incremented.
     */
    static int tmpCnt = 0;
    static int requestCnt = 0;
    /**
     * Set true when an ad is showable at load or a fetch completes, and false on fetch failure or
     * when nothing is showable at load.
     */
    public static boolean globalAdAvailable = false;
    public static boolean isVideoNiReady = false;
	
    private Map<String,Object> options = null;

	@SuppressWarnings("deprecation")
	@Override
 	protected void loadInterstitial(
 			final Context context,
 			final CustomEventInterstitialListener customEventInterstitialListener,
 			final Map<String, Object> localExtras, 
 			final Map<String, String> serverExtras) {

		listener = customEventInterstitialListener;
		MoPubInterstitial.currentListener = listener;
		
		// Without an Activity the load fails as a configuration error, though the listener fields
		// above are already set.
		if (context instanceof Activity) {
			MoPubInterstitial.videoAdNetwork = "UnityAds";
			
			for (Map.Entry<String, String> entry : serverExtras.entrySet()) {
		        System.out.println(entry.getKey() + " : " + entry.getValue());
		    }
			
			// All five keys must be present; if even one is missing, every value, including
			// supplied ones, is replaced by the defaults.
			if (extrasAreValid(serverExtras)) {
				gameId = serverExtras.get(GAME_ID_KEY);
				v4vcZoneId = serverExtras.get(V4VC_ZONE_ID_KEY);
				videoNiZoneId = serverExtras.get(VIDEONI_ZONE_ID_KEY);
				rewardAmount = serverExtras.get(REWARD_AMOUNT_KEY);
				testModeStatus = serverExtras.get(TEST_MODE_STATUS_KEY);
			}
			else {	
				//If extras are incomplete, fill with default values.
				gameId = DEFAULT_GAME_ID;
				v4vcZoneId = DEFAULT_V4VC_ZONE_ID;
				videoNiZoneId = DEFAULT_VIDEONI_ZONE_ID;
				rewardAmount = DEFAULT_REWARD_AMOUNT;
				testModeStatus = DEFAULT_TEST_MODE_STATUS;
			}
			
			MoPubInterstitial.videoRewardAmount = rewardAmount;
			
			// These options are used only by showInterstitial; showVideoNi calls show without
			// them.
			options = new HashMap<String, Object>();
	  		options.put("noOfferScreen", true);
	  		options.put("openAnimated", false);
	  		options.put("sid","gom");
	  		options.put("muteVideoSounds", false);
	  		options.put("useDeviceOrientationForVideo", false);

	  		// Only the exact string "1" enables debug and test mode; any other value leaves them
	  		// unchanged.
	  		if (testModeStatus.equals("1")) {
	  			UnityAds.setDebugMode(true);
	  			UnityAds.setTestMode(true);
	  		}

            UnityAds.init((Activity) context, gameId, this);
            UnityAds.changeActivity((Activity) context);
            UnityAds.setListener(this);

			// If an ad is already showable, loaded is reported at once; otherwise the outcome
			// comes from onFetchCompleted or onFetchFailed.
			if (UnityAds.canShow() && UnityAds.canShowAds()) {
				listener.onInterstitialLoaded();
				globalAdAvailable = true;
				tmpCnt = 0;
				isVideoNiReady = true;
			}
			else {
				globalAdAvailable = false;
				isVideoNiReady = false;
			}
			
			Log.d("MoPub", "globalAdAvailable = " + globalAdAvailable + ", tmpCnt = " + tmpCnt);

			// After the first attempt, a request with no ad available is reported as timed out.
			if (!globalAdAvailable && tmpCnt > 0) {
				// Example: a first load with no ad finds tmpCnt 0, so tmpCnt becomes 1 and nothing
				// is reported. A second such load finds tmpCnt 1, so requestCnt becomes 1 and the
				// request times out.
				++requestCnt;
				manualTimeout();
			}
			else {
				++tmpCnt;
			}	
		}
		else {
			//Unity Ads needs an Activity context.
			customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
    }
    
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        return serverExtras.containsKey(GAME_ID_KEY)
        	&& serverExtras.containsKey(V4VC_ZONE_ID_KEY)
        	&& serverExtras.containsKey(VIDEONI_ZONE_ID_KEY)
        	&& serverExtras.containsKey(REWARD_AMOUNT_KEY)
        	&& serverExtras.containsKey(TEST_MODE_STATUS_KEY);
    }
    
	@Override
	protected void showInterstitial() {
		Log.d("MoPub", "showInterstitial");
		// An available AdColony ad is shown in preference to Unity Ads; otherwise the v4vc zone
		// plays with the last load's options.
		if (!AdColonyInterstitial.globalAdAvailable) {
			UnityAds.setZone(v4vcZoneId);
			UnityAds.show(options);
		}
		else {
			AdColonyInterstitial.instance.setListener();
			AdColonyInterstitial.mAdColonyV4VC.show();
		}
	}
	
	public static void showVideoNi() {
  		isPlayingVideoNi = true;
  		
  		Log.d("MoPub", "Show video NI called !, UnityAds.canShow() = " + UnityAds.canShow() + ", UnityAds.canShowAds() = " + UnityAds.canShowAds());
  		UnityAds.setZone(videoNiZoneId);
		// No hide callback follows a show that fails, so the flag is cleared here instead.
		if (!UnityAds.show()) {
			isPlayingVideoNi = false;
		}
	}
	
	@Override
	protected void onInvalidate() {
		Log.d("MoPub", "onInvalidate");
	}
	
	@Override
	public void onHide() {
		
        // Regular interstitials report dismissal to MoPub. Video NI ads instead notify the Unity
        // object MoPubAndroidManager and clear the flag.
        if (!isPlayingVideoNi) {
    		listener.onInterstitialDismissed();
        }
        else {
    		isPlayingVideoNi = false;
    		UnityPlayer.UnitySendMessage("MoPubAndroidManager", "onInterstitialDismissed", "");
    		Log.d("MoPub", "AdColony Video NI ad dismissed.");
        }
        
		Log.d("MoPub", "onHide");
	}
	
	@Override
	public void onShow() {
		listener.onInterstitialShown();
		Log.d("MoPub", "onShow");
	}
	
	@Override
	public void onVideoStarted() {
		Log.d("MoPub", "onVideoStarted");
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		if (!isPlayingVideoNi) {
			Log.d("MoPub", "onVideoCompleted, rewardItemKey = " + rewardItemKey + ", skipped = " + skipped);
			
			// Passes true only when the video was not skipped.
			listener.onVideoAdFinished(!skipped);
		}
	}
	
	//Fetch fail callback
	@Override
	public void onFetchFailed() {
		globalAdAvailable = false;
		Log.d("MoPub", "onFetchFailed");
		// A fetch failure is reported as NETWORK_TIMEOUT, not as no fill.
		manualTimeout();
		isVideoNiReady = false;
	}
	
	//Fetch complete callback
	@Override
	public void onFetchCompleted() {
		Log.d("MoPub", "onFetchCompleted,");

		// Loaded is reported only when AdColony has no ad available, but the availability flags
		// below are set in either case.
		if (!AdColonyInterstitial.globalAdAvailable) {
			listener.onInterstitialLoaded();
		}
		
		globalAdAvailable = true;
		tmpCnt = 0;
		isVideoNiReady = true;
	}
	
    /**
     * Reports NETWORK_TIMEOUT to the listener if one is set, and separately tells the
     * MoPubInterstitial view, if present, to run its own manualTimeout.
     */
    void manualTimeout() {
    	MoPubLog.d("Third-party network MANUAL timed out.");

        if (listener != null) {
        	listener.onInterstitialFailed(MoPubErrorCode.NETWORK_TIMEOUT);
        }
        
        if (MoPubInterstitial.mInterstitialView != null) {
        	MoPubInterstitial.mInterstitialView.manualTimeout();
        }
    }

}

/*
 * Exercises the Amazon banner and interstitial adapters against the stubbed Amazon registration,
 * with a RecordingListener taking MoPub's side. The stub registration answers each load through a
 * task posted to the main looper, so every load is followed by idling the looper before the
 * recorded call list is compared. The cases cover choosing a size from the server extras, test ads
 * being switched off, configuration errors for missing or unparsable extras and for a refused app
 * key, and no fill when the key is cleared before a posted load runs.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.tb.notification.NotificationUnityPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AmazonAdsTest {
    private Activity game;
    private RecordingListener listener;

    /**
     * JUnit runs this before every test, so each test starts with a fresh game activity and an
     * empty call list.
     */
    @Before
    public void startGame() {
        game = Robolectric.setupActivity(NotificationUnityPlugin.class);
        listener = new RecordingListener();
    }

    /**
     * Passes null for the local extras. Returns the last view reported to the listener, which is
     * null if no banner has been reported yet in this test.
     */
    private AdLayout loadBanner(Map<String, String> serverExtras) {
        new AmazonAdsBanner().loadBanner(game, listener, null, serverExtras);
        // Runs the task the registration posted, which delivers the loaded or failed callback.
        shadowOf(Looper.getMainLooper()).idle();
        return (AdLayout) listener.banner;
    }

    private AmazonAdsInterstitial loadInterstitial(Map<String, String> serverExtras) {
        AmazonAdsInterstitial interstitial = new AmazonAdsInterstitial();
        interstitial.loadInterstitial(game, listener, null, serverExtras);
        shadowOf(Looper.getMainLooper()).idle();
        return interstitial;
    }

    @Test
    public void bannerLoadsTheSizeThatFitsAndHandsOverTheDetachedLayout() {
        // A 300x50 request fits within 320x50, so the smaller size is expected. The layout must
        // come back with no parent, and the content view must still hold only its one child, so
        // the adapter leaves placing the banner to its caller.
        AdLayout small = loadBanner(Map.of("adUnitID", "key", "adWidth", "300", "adHeight", "50"));
        assertEquals(AdSize.SIZE_320x50, small.getAdSize());
        assertNull(small.getParent());
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
        assertEquals("key", AdRegistration.appKey);
        assertFalse(AdRegistration.testing);

        // A height of 51 is over 50, so the request no longer fits 320x50 and the next size,
        // 728x90, is expected.
        assertEquals(AdSize.SIZE_728x90, loadBanner(Map.of("adUnitID", "key", "adWidth", "320", "adHeight", "51")).getAdSize());
        assertEquals(List.of("onBannerLoaded", "onBannerLoaded"), listener.calls);
    }

    @Test
    public void interstitialLoadsShowsAndReportsItsDismissal() {
        // Set to true beforehand so that the later assertion shows the adapter actually turned
        // test ads off, rather than leaving the default in place.
        AdRegistration.testing = true;
        AmazonAdsInterstitial interstitial = loadInterstitial(Map.of("app_key", "key"));
        assertFalse(AdRegistration.testing);
        interstitial.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onInterstitialLoaded", "onInterstitialDismissed"), listener.calls);
    }

    @Test
    public void missingServerExtrasAreConfigurationErrors() {
        // These four loads fail in turn for: a missing width, a height that is not a number, a
        // missing app key, and an interstitial key spelled appKey instead of app_key.
        loadBanner(Map.of("adUnitID", "key", "adHeight", "50"));
        loadBanner(Map.of("adUnitID", "key", "adWidth", "300", "adHeight", "tall"));
        loadBanner(Map.of("adWidth", "300", "adHeight", "50"));
        loadInterstitial(Map.of("appKey", "key"));
        assertEquals(List.of("onBannerFailed(ADAPTER_CONFIGURATION_ERROR)", "onBannerFailed(ADAPTER_CONFIGURATION_ERROR)",
                "onBannerFailed(ADAPTER_CONFIGURATION_ERROR)", "onInterstitialFailed(ADAPTER_CONFIGURATION_ERROR)"), listener.calls);
    }

    @Test
    public void refusedAppKeyIsLoggedAndReportedAsAConfigurationError() {
        // An empty key makes setAppKey throw IllegalArgumentException. Each adapter is expected to
        // log the exception under MoPubAmazon and report it as a configuration error.
        loadBanner(Map.of("adUnitID", "", "adWidth", "300", "adHeight", "50"));
        loadInterstitial(Map.of("app_key", ""));
        assertEquals(List.of("onBannerFailed(ADAPTER_CONFIGURATION_ERROR)", "onInterstitialFailed(ADAPTER_CONFIGURATION_ERROR)"), listener.calls);
        assertEquals(2, ShadowLog.getLogsForTag("MoPubAmazon").stream().filter(item -> item.msg.contains("IllegalArgumentException")).count());
    }

    @Test
    public void loadFailureIsReportedAsNoFill() {
        new AmazonAdsBanner().loadBanner(game, listener, null, Map.of("adUnitID", "key", "adWidth", "300", "adHeight", "50"));
        new AmazonAdsInterstitial().loadInterstitial(game, listener, null, Map.of("app_key", "key"));
        // Both loads have posted their tasks, but the tasks have not run yet. Clearing the key
        // before idling sends each task down the failure branch, which the adapters report as no
        // fill.
        AdRegistration.appKey = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onBannerFailed(NETWORK_NO_FILL)", "onInterstitialFailed(NETWORK_NO_FILL)"), listener.calls);
    }
}

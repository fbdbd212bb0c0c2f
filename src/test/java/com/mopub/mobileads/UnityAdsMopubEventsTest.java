/*
 * Tests the Unity Ads interstitial adapter through a RecordingListener, idling the main looper
 * after each load and show so that posted callbacks have run. The adapter's static tmpCnt and
 * isPlayingVideoNi, together with AdColonyInterstitial.globalAdAvailable, outlive any single
 * adapter, so setup resets all three before every test. The cases cover a rewarded load and show,
 * timeouts after a failed fetch, a context that is not an Activity, an available AdColony ad
 * taking over the show, and the video zone played at Unity's request.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tb.notification.NotificationUnityPlugin;
import com.unity3d.ads.android.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsMopubEventsTest {
    /**
     * The reward amount of 25 differs from the 10 that a load without rewardAmount gives, so a
     * test can tell that the value came from these extras.
     */
    private static final Map<String, String> EXTRAS = Map.of("gameID", "1003843", "v4vcZoneID", "rewarded",
            "videoNiZoneID", "video", "rewardAmount", "25", "testMode", "1");

    private Activity game;
    private RecordingListener listener;
    private UnityAdsMopubEvents adapter;

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(NotificationUnityPlugin.class);
        listener = new RecordingListener();
        adapter = new UnityAdsMopubEvents();
        // Without these resets, playback state left over from one test would carry into the next.
        UnityAdsMopubEvents.tmpCnt = 0;
        UnityAdsMopubEvents.isPlayingVideoNi = false;
        AdColonyInterstitial.globalAdAvailable = false;
    }

    private void load(Map<String, String> serverExtras) {
        adapter.loadInterstitial(game, listener, null, serverExtras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show() {
        adapter.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns true if any message logged under the tag so far in this test contains the text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void loadsThenPlaysTheRewardedZoneThroughTheListener() {
        load(EXTRAS);
        // The load is expected to publish the listener, the network name and the reward amount on
        // MoPubInterstitial's static fields.
        assertSame(listener, MoPubInterstitial.currentListener);
        assertEquals("UnityAds", MoPubInterstitial.videoAdNetwork);
        assertEquals("25", MoPubInterstitial.videoRewardAmount);
        assertTrue(UnityAds.debugMode && UnityAds.testMode);
        assertTrue(listener.calls.contains("onInterstitialLoaded"));

        listener.calls.clear();
        // The show is expected to report shown, a finished video and dismissed, in that order, and
        // to log the rewarded zone as the reward item key.
        show();
        assertTrue(logged("MoPub", "rewardItemKey = rewarded"));
        assertEquals(List.of("onInterstitialShown", "onVideoAdFinished(true)", "onInterstitialDismissed"), listener.calls);

        // No idle follows this load, yet index 3, right after the three show calls, must already
        // be onInterstitialLoaded, so this load is expected to report at once.
        new UnityAdsMopubEvents().loadInterstitial(game, listener, null, EXTRAS);
        assertEquals("onInterstitialLoaded", listener.calls.get(3));
    }

    @Test
    public void failedFetchAndLaterLoadsWithoutAnAdTimeOut() {
        // With only gameID given, the reward amount falls back to 10 and the load ends in a
        // timeout.
        load(Map.of("gameID", "1003843"));
        assertEquals("10", MoPubInterstitial.videoRewardAmount);
        assertEquals("onInterstitialFailed(NETWORK_TIMEOUT)", listener.calls.get(listener.calls.size() - 1));

        listener.calls.clear();
        // A later load with full extras on the same adapter also times out, without any idling, so
        // after a failed fetch this load is expected to fail at once.
        adapter.loadInterstitial(game, listener, null, EXTRAS);
        assertEquals(List.of("onInterstitialFailed(NETWORK_TIMEOUT)"), listener.calls);
    }

    @Test
    public void contextThatIsNotAnActivityIsAConfigurationError() {
        // The application context is a Context but not an Activity.
        adapter.loadInterstitial(game.getApplicationContext(), listener, null, EXTRAS);
        assertEquals(List.of("onInterstitialFailed(ADAPTER_CONFIGURATION_ERROR)"), listener.calls);
    }

    @Test
    public void availableAdColonyAdIsShownInstead() {
        load(EXTRAS);
        listener.calls.clear();
        // Set after the load so that only the show sees an AdColony ad as available. Nothing
        // reaches the listener after that.
        AdColonyInterstitial.globalAdAvailable = true;
        show();
        assertTrue(logged("AdColony", "show"));
        assertTrue(listener.calls.isEmpty());
    }

    @Test
    public void videoNiFromUnityReportsItsHideToUnityThenPlaysGoBackToTheListener() {
        load(EXTRAS);
        listener.calls.clear();
        // Called statically, as Unity would call it. Its dismissal is expected as a Unity message,
        // not as a listener call.
        UnityAdsMopubEvents.showVideoNi();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Unity", "MoPubAndroidManager.onInterstitialDismissed()"));
        assertFalse(listener.calls.contains("onInterstitialDismissed"));

        // A later show through MoPub reports dismissal to the listener again, so the video-zone
        // state does not stick.
        show();
        assertEquals("onInterstitialDismissed", listener.calls.get(listener.calls.size() - 1));

        // The same holds after a failed load: showVideoNi after a timeout, followed by a good load
        // and a show, still ends with a listener dismissal.
        load(Map.of("gameID", "1003843"));
        UnityAdsMopubEvents.showVideoNi();
        load(EXTRAS);
        show();
        assertEquals("onInterstitialDismissed", listener.calls.get(listener.calls.size() - 1));
    }
}

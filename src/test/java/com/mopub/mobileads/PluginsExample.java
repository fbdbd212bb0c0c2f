/*
 * Drives the music check, wake lock, notification, connection check and ad adapters in that order
 * within a single test, printing results instead of asserting them. The game activity started
 * first supplies the system services, sends the broadcast and hosts the ad loads. The main looper
 * is idled after the steps that post work, so their callbacks have run before anything is printed.
 * At the end, the messages sent to Unity are read back from the log under the tag Unity.
 */
package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calrania.ismusicactive.UnityPlugin;
import com.tb.connectiontypecheck.MainActivity;
import com.tb.keepappon.KeepAppOnUnity;
import com.tb.notification.NotificationScheduler;
import com.tb.notification.NotificationUnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Map;

/**
 * The README's example: plays the hosts' part, Unity's (the game's activity and the plugins' static
 * calls) and MoPub's (each adapter loaded and shown), and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {
    /**
     * Work posted by ad loads, sent pending intents and broadcasts runs only when the main looper
     * is idled here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.setupActivity(NotificationUnityPlugin.class);

        // Nothing in this test sets the shadow music flag, so this prints the shadow's default.
        System.out.println("Music playing (UnityPlugin.isMusicActive): " + UnityPlugin.isMusicActive());
        Robolectric.setupActivity(com.calrania.ismusicactive.MainActivity.class);
        // The first entry under this tag is the one written when that activity started.
        System.out.println("Music check activity logged: " + ShadowLog.getLogsForTag("TEST AUDIO").get(0).msg);

        KeepAppOnUnity.acquire();
        // getLatestWakeLock gives the newest lock made through the shadow PowerManager, so both
        // prints read the lock created by acquire.
        System.out.println("Screen wake lock held after acquire: " + ShadowPowerManager.getLatestWakeLock().isHeld());
        KeepAppOnUnity.release();
        System.out.println("Screen wake lock held after release: " + ShadowPowerManager.getLatestWakeLock().isHeld());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        // _init comes before the other notification calls, as it does in NotificationTest's setup.
        NotificationUnityPlugin._init();
        NotificationUnityPlugin._setDefaultStrings("Energy full", "My game", "Your energy is full, come back!");
        // Id 1 is scheduled 60000 ms (one minute) ahead with the default strings just set. Id 2
        // starts 3600000 ms (one hour) ahead and repeats every 86400000 ms, which is one day.
        NotificationUnityPlugin._scheduleNotification(1, System.currentTimeMillis() + 60000L);
        NotificationUnityPlugin._scheduleRepeatingNotification(2, System.currentTimeMillis() + 3600000L, 86400000L,
                "Daily bonus", "My game", "Your daily bonus is waiting");
        // Fires the first scheduled alarm now instead of at its trigger time. After idling, the
        // resulting notification is among those the loop prints.
        alarms.getScheduledAlarms().get(0).operation.send();
        idle();
        for (Notification shown : shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("Notification shown: " + shown.tickerText + " / " + shown.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + shown.extras.getString(Notification.EXTRA_TEXT));
        }
        // Starting the scheduler screen schedules notification 0 as well, as NotificationTest
        // expects, so notification 0 shows up among the listed alarms.
        Robolectric.setupActivity(NotificationScheduler.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // -1 is printed only for an intent that has no alarm_id extra.
            System.out.println("Alarm set: id " + intent.getIntExtra("alarm_id", -1) + " at " + alarm.triggerAtTime
                    + ", repeating every " + alarm.interval + " ms: \"" + intent.getStringExtra("alarm_content") + "\"");
        }
        NotificationUnityPlugin._clearAll(true);
        System.out.println("Alarms left after _clearAll(true): " + alarms.getScheduledAlarms().size());

        // prepareInstance comes before getInstance, as in ConnectionCheckTest's setup. The query
        // also sends its result to Unity, and the final loop prints that message.
        MainActivity.prepareInstance();
        System.out.println("Connected (GetConnectionType): " + MainActivity.getInstance().GetConnectionType());
        // Prepares the checker for the connectivity broadcast sent next. Any messages it sends to
        // Unity appear in the final loop.
        MainActivity.getInstance().init();
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        RecordingListener listener = new RecordingListener();
        // 320x50 fits the smaller Amazon size exactly. The same app key is used for both the
        // banner and the interstitial.
        new AmazonAdsBanner().loadBanner(game, listener, null, Map.of("adUnitID", "amazon-app-key", "adWidth", "320", "adHeight", "50"));
        AmazonAdsInterstitial amazonInterstitial = new AmazonAdsInterstitial();
        amazonInterstitial.loadInterstitial(game, listener, null, Map.of("app_key", "amazon-app-key"));
        idle();
        amazonInterstitial.showInterstitial();
        idle();
        System.out.println("Amazon banner and interstitial reported: " + listener.calls);

        // A fresh listener keeps the Unity Ads calls separate from the Amazon calls printed above.
        listener = new RecordingListener();
        UnityAdsMopubEvents unityAds = new UnityAdsMopubEvents();
        // All five keys are passed, since UnityAdsMopubEventsTest expects a load with only gameID
        // to time out.
        unityAds.loadInterstitial(game, listener, null, Map.of("gameID", "1003843", "v4vcZoneID", "rewardedVideoZone",
                "videoNiZoneID", "defaultVideoAndPictureZone", "rewardAmount", "10", "testMode", "1"));
        idle();
        unityAds.showInterstitial();
        idle();
        // Plays the video zone the way Unity would. UnityAdsMopubEventsTest expects its dismissal
        // to go to Unity as a message rather than to the listener.
        UnityAdsMopubEvents.showVideoNi();
        idle();
        System.out.println("Unity Ads interstitial reported: " + listener.calls);

        for (ShadowLog.LogItem message : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Message to Unity: " + message.msg);
        }
    }
}

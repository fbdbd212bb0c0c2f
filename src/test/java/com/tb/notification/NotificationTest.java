/*
 * Tests the notification plugin. Its static calls schedule wake-up alarms whose pending intents
 * target NotificationReceiver, carrying the texts and the id as extras, and firing an alarm is
 * expected to show a notification that opens the game. Setup starts the game activity, takes the
 * shadow alarm and notification managers, and calls _init first. An alarm is found by request code
 * 4000 plus its id, and notifications use the same offset, so id 2 is shown as 4002.
 */
package com.tb.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Activity game;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(NotificationUnityPlugin.class);
        alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationUnityPlugin._init();
    }

    /**
     * Returns null when no alarm has request code 4000 + id, and the clear test relies on that
     * null.
     */
    private ScheduledAlarm alarm(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == 4000 + id) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * The first text argument travels as alarm_status, and the fired-alarm test expects it to end
     * up as the ticker.
     */
    private void assertBroadcast(ScheduledAlarm alarm, int id, String status, String title, String content) {
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(status, intent.getStringExtra("alarm_status"));
        assertEquals(title, intent.getStringExtra("alarm_title"));
        assertEquals(content, intent.getStringExtra("alarm_content"));
        assertEquals(game.getPackageName(), intent.getStringExtra("alarm_launch"));
        // The -1 fallback cannot equal any id used in these tests, since they use 0 to 4.
        assertEquals(id, intent.getIntExtra("alarm_id", -1));
    }

    @Test
    public void scheduleSetsOneWakeUpAlarmAnIdWithTheLatestTexts() {
        // Before _setDefaultStrings is called, the defaults are status, title and content.
        NotificationUnityPlugin._scheduleNotification(1, 1000L);
        assertBroadcast(alarm(1), 1, "status", "title", "content");

        NotificationUnityPlugin._setDefaultStrings("Ready", "Your farm", "The crops are grown");
        // Rescheduling id 1 replaces its alarm instead of adding another, so only two alarms
        // remain. The replacement fires at 2000 ms and picks up the new defaults.
        NotificationUnityPlugin._scheduleNotification(1, 2000L);
        NotificationUnityPlugin._scheduleNotification(2, 3000L, "Ticker", "Title", "Text");
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(2000L, alarm(1).triggerAtTime);
        assertBroadcast(alarm(1), 1, "Ready", "Your farm", "The crops are grown");
        assertEquals(3000L, alarm(2).triggerAtTime);
        assertBroadcast(alarm(2), 2, "Ticker", "Title", "Text");
    }

    @Test
    public void scheduleRepeatingSetsARepeatingWakeUpAlarm() {
        // Without texts, the repeating call also uses the default strings.
        NotificationUnityPlugin._scheduleRepeatingNotification(3, 1000L, 60000L);
        NotificationUnityPlugin._scheduleRepeatingNotification(4, 2000L, 90000L, "Ticker", "Title", "Text");
        assertEquals(60000L, alarm(3).interval);
        assertBroadcast(alarm(3), 3, "status", "title", "content");
        assertEquals(2000L, alarm(4).triggerAtTime);
        assertEquals(90000L, alarm(4).interval);
        assertBroadcast(alarm(4), 4, "Ticker", "Title", "Text");
    }

    @Test
    public void clearCancelsTheIdsAlarmsAndClearAllTheShownNotifications() {
        NotificationUnityPlugin._scheduleNotification(0, 1000L);
        NotificationUnityPlugin._scheduleNotification(1, 1000L, "Ticker", "Title", "Text");
        NotificationUnityPlugin._scheduleNotification(2, 1000L);
        NotificationUnityPlugin._scheduleNotification(4, 1000L);
        NotificationUnityPlugin._clear(1);
        assertNull(alarm(1));

        // After _clear(1), ids 0, 2 and 4 remain. _clearAll(false) must leave exactly one of them,
        // id 4, which the five-argument call below then removes.
        NotificationUnityPlugin._clearAll(false);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNotNull(alarm(4));

        ((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).notify(4007, new Notification());
        // Notification 4007 must be gone afterwards as well, so the true flag is expected to clear
        // shown notifications.
        NotificationUnityPlugin._clearAll(5, true);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, notifications.size());
    }

    @Test
    public void firedAlarmShowsTheNotificationThatOpensTheGame() throws Exception {
        ((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).notify(4007, new Notification());
        NotificationUnityPlugin._scheduleNotification(2, 1000L, "Ticker", "Title", "Text");
        // Sends the pending intent directly rather than waiting for the trigger time. The receiver
        // runs once the looper is idled.
        alarm(2).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Notification 4007 was posted before the alarm fired, yet only one notification remains,
        // 4002.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getNotification(4002);
        assertEquals("Ticker", shown.tickerText);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", shown.extras.getString(Notification.EXTRA_TEXT));
        // The small icon must be the drawable named ic_notif in the game's package.
        assertEquals(game.getResources().getIdentifier("ic_notif", "drawable", game.getPackageName()), shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        // Tapping the notification is expected to open NotificationUnityPlugin, the game's
        // activity.
        PendingIntent tap = shown.contentIntent;
        assertEquals(NotificationUnityPlugin.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void receiverLogsAnIntentWithoutExtrasAndShowsNothing() {
        // A bare intent carries none of the alarm extras. The error is expected under the tag
        // exactly as spelled here, ending in a colon and a space.
        new NotificationReceiver().onReceive(game, new Intent());
        assertEquals(0, notifications.size());
        assertFalse(ShadowLog.getLogsForTag("NotificationReceiver Error: ").isEmpty());
    }

    @Test
    public void testScreenShowsItsLayoutAndSchedulesNotificationZeroNow() {
        // Taken before the screen starts, so the alarm the screen schedules now must fall at or
        // after this time.
        long before = System.currentTimeMillis();
        Activity screen = Robolectric.setupActivity(NotificationScheduler.class);
        // A single child under the content view shows that the screen set its layout.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
        assertTrue(alarm(0).triggerAtTime >= before);
        assertBroadcast(alarm(0), 0, "status", "title", "content");
    }
}

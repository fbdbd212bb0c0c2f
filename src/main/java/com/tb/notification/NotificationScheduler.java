/*
 * Schedules notifications through AlarmManager. Each alarm carries a broadcast PendingIntent to
 * NotificationReceiver with text, package and id extras. The request code id+BASE_ID, with
 * FLAG_UPDATE_CURRENT, makes rescheduling an id replace its extras. clear and clearAll cancel by
 * rebuilding a matching PendingIntent. init must run before every other method, because it sets
 * am, nm and mainActivity.
 */
package com.tb.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.R;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class NotificationScheduler extends Activity
{
	private AlarmManager am;
	private NotificationManager nm;
	/**
	 * Must equal NotificationReceiver's BASE_ID so request codes and notification ids line up.
	 */
	private final int BASE_ID = 4000;

	private Activity mainActivity;
	private String packageToLaunch;
	
	/**
	 * Used by the overloads without text; setDefaultStrings affects only later calls.
	 */
	private String defaultStatus = "status";
	private String defaultTitle = "title";
	private String defaultContent = "content";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_facebook_friendpickerfragment);
		
		init();
		
		// Schedules id 0 for the current time, so the alarm fires at once.
		this.createNotification(0, Calendar.getInstance().getTimeInMillis());
		
		System.out.println("RAWR RAWR");
	}

	public void init()
	{
		try
		{
			// NotificationUnityPlugin builds this object without launching it; Unity's activity
			// then supplies the context, and this activity is the fallback.
			if (UnityPlayer.currentActivity != null)
			{
				mainActivity = UnityPlayer.currentActivity;
			}
			else
			{
				mainActivity = this;
			}	
		}
		catch (Exception e)
		{
			mainActivity = this;
		}
		
		packageToLaunch = mainActivity.getApplicationContext().getPackageName();
		am = (AlarmManager) mainActivity.getSystemService (Context.ALARM_SERVICE);
		nm = (NotificationManager) mainActivity.getSystemService (Context.NOTIFICATION_SERVICE);
	}
	
	public void setDefaultStrings(String info, String title, String text)
	{
		defaultStatus = info;
		defaultTitle = title;
		defaultContent = text;
	}

	public void clear(int id)
	{
		// PendingIntent matching ignores extras, so rebuilding with the default strings still
		// finds the alarm. Only the pending alarm is cancelled, not a shown notification.
		am.cancel(createStandardIntent(id));
	}
	
	public void clearAll(boolean removeReceived)
	{
		// Default count 3 covers ids 0, 1 and 2.
		clearAll(3, removeReceived);
	}
	
	public void clearAll(int n, boolean removeReceived)
	{
		if (removeReceived) nm.cancelAll();
		
		// Example: n=3 cancels request codes 4000 to 4002; higher ids stay scheduled.
		for (int i = 0; i < n; ++i)
		{
			am.cancel(createStandardIntent(i));
		}
	}
	
	public void createRepeatingNotification (int id, long millisecondsToFire, long repeatIntervalMillis)
	{
		PendingIntent sender = createStandardIntent(id);
		// RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device when the
		// alarm fires.
		am.setRepeating (AlarmManager.RTC_WAKEUP, millisecondsToFire, repeatIntervalMillis, sender);
	}
	
	public void createRepeatingNotification (int id, long millisecondsToFire, long repeatIntervalMillis, String info, String title, String text)
	{
		PendingIntent sender = createIntent (id, title, info, text);
		am.setRepeating (AlarmManager.RTC_WAKEUP, millisecondsToFire, repeatIntervalMillis, sender);
	}
	
	public void createNotification(int id, long millisecondsToFire)
	{
		PendingIntent sender = createStandardIntent (id);
		am.set (AlarmManager.RTC_WAKEUP, millisecondsToFire, sender);
	}
	
	public void createNotification(int id, long millisecondsToFire, String info, String title, String text)
	{
		PendingIntent sender = createIntent (id, title, info, text);
		am.set (AlarmManager.RTC_WAKEUP, millisecondsToFire, sender);
	}
	
	/**
	 * Takes title before info, unlike the public overloads; the callers pass the arguments in this
	 * order.
	 */
	PendingIntent createIntent (int id, String title, String info, String text)
	{
		Intent myIntent = new Intent (mainActivity, NotificationReceiver.class);
				
		myIntent.putExtra("alarm_status", info);
		myIntent.putExtra("alarm_title", title);
		myIntent.putExtra("alarm_content", text);
		myIntent.putExtra("alarm_launch", packageToLaunch);
		myIntent.putExtra("alarm_id", id);
		
		return PendingIntent.getBroadcast (mainActivity, id+BASE_ID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	PendingIntent createStandardIntent (int id)
	{
		return createIntent (id, defaultTitle, defaultStatus, defaultContent);
	}
}

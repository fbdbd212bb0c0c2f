/*
 * Static entry points for Unity, each posting its call to the Unity activity's UI thread against
 * one shared NotificationScheduler. _init must come first, because the other methods use
 * unityActivity and schedulerInstance directly. Posts to the same thread run in order, so calls
 * made after _init run after the scheduler exists.
 */
package com.tb.notification;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class NotificationUnityPlugin extends UnityPlayerActivity
{
	static Activity unityActivity;
	static NotificationScheduler schedulerInstance;	
	static final String version = "1.0";

	public static void _init()
	{
		// Captured once; later calls post to this activity even if Unity's current activity
		// changes.
		unityActivity = UnityPlayer.currentActivity;
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Built with new rather than launched, so its onCreate never runs; init picks up
				// Unity's current activity as the context.
				schedulerInstance = new NotificationScheduler();
				schedulerInstance.init();
			}
		});
	}

	public static void _setDefaultStrings(final String status, final String title, final String content)
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				schedulerInstance.setDefaultStrings(status, title, content);
			}
		});
	}
	
	/**
	 * msSinceEpochToFire is wall-clock time, passed on to an RTC_WAKEUP alarm.
	 */
	public static void _scheduleRepeatingNotification(final int id, final long msSinceEpochToFire, final long repeatIntervalMs)
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				schedulerInstance.createRepeatingNotification(id, msSinceEpochToFire, repeatIntervalMs);
			}
		});
	}

	public static void _scheduleRepeatingNotification(final int id, final long msSinceEpochToFire, final long repeatIntervalMs, final String status, final String title, final String content)
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				schedulerInstance.createRepeatingNotification(id, msSinceEpochToFire, repeatIntervalMs, status, title, content);
			}
		});
	}

	public static void _scheduleNotification(final int id, final long msSinceEpochToFire)
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				schedulerInstance.createNotification(id, msSinceEpochToFire);
			}
		});
	}

	public static void _scheduleNotification(final int id, final long msSinceEpochToFire, final String status, final String title, final String content)
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				schedulerInstance.createNotification(id, msSinceEpochToFire, status, title, content);
			}
		});
	}
	
	public static void _clear(final int id)
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				schedulerInstance.clear(id);
			}
		});
	}
	
	/**
	 * n is how many ids, counted from 0, to cancel.
	 */
	public static void _clearAll(final int n, final boolean removeReceived)
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				schedulerInstance.clearAll(n, removeReceived);
			}
		});
	}
	
	/**
	 * Uses the scheduler's default count of 3.
	 */
	public static void _clearAll(final boolean removeReceived)
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				schedulerInstance.clearAll(removeReceived);
			}
		});
	}
}

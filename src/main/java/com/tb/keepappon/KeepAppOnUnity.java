/*
 * Static methods called from Unity keep the screen bright and the device awake with a wake lock
 * held in shared static fields. acquire posts to the UI thread and creates and takes the lock.
 * release lets go of the stored lock, so it must follow an acquire.
 */
package com.tb.keepappon;

import android.content.Context;
import android.os.PowerManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Extension of Unity Player to keep screen on and prevent device going into sleep mode.
 */
public class KeepAppOnUnity extends UnityPlayerActivity 
{
	static PowerManager pm;
	static PowerManager.WakeLock wl;
	
	public static void acquire() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		public void run() {
			pm = (PowerManager) UnityPlayer.currentActivity.getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and ON_AFTER_RELEASE
			// keeps it on briefly after release. Each acquire replaces wl, so release reaches only
			// the newest lock.
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "TAG");
			wl.acquire();  
			System.out.println("Wake lock acquired !");
		}});
	}

	public static void release() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		    public void run() {
			   
			    wl.release();
			    System.out.println("Wake lock released !");
			  }
		});
	}
}

/*
 * Bridges Android connectivity state to the Unity object "NetworkChecker" through
 * UnityPlayer.UnitySendMessage. Unity calls prepareInstance, then getInstance to fetch the
 * singleton, then init, which creates a receiver for connectivity-change broadcasts and registers
 * it. Each broadcast sends "TRUE" or "FALSE" to ConnectionStateChanged. GetConnectionType runs a
 * one-off query that sends a type string to Receiver and a result to ConnectionQueryResult, then
 * returns that result. prepareInstance and init post their work to the UI thread of Unity's
 * current activity, so they return before that work has run.
 */
package com.tb.connectiontypecheck;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class MainActivity extends Activity {
	/**
	 * Set only by the runnable that prepareInstance posts, so getInstance returns null until that
	 * runnable has run.
	 */
	private static MainActivity _instance = null;
	
	/**
	 * Inner (non-static) class, so it can be created only through a MainActivity instance, as init
	 * does.
	 */
	public class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			Log.d("Unity/NetworkChecker", "received connection state change message...");
			// The check is posted as a Runnable, so the message to Unity is sent after onReceive
			// returns.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					Log.v("Unity/NetworkChecker", "on unity's UI thread...");
					ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

					boolean connectionState = false;
					NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					 
					if (info!=null && info.isConnectedOrConnecting()) {
						connectionState = true;
					}
					 
					// This second lookup can only set the flag, never clear it, so the result is
					// the OR of both networks: Wi-Fi off and mobile connecting gives "TRUE".
					info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					 
					if (info!=null && info.isConnectedOrConnecting()) {
						connectionState = true;
					}
					
					UnityPlayer.UnitySendMessage("NetworkChecker", "ConnectionStateChanged", (connectionState ? "TRUE" : "FALSE"));
				}
			});
		}
	}
	
	private NetworkStateReceiver myReceiver = null;
	/**
	 * Keeps register from adding the receiver twice and keeps unregister from removing one that
	 * was never added.
	 */
	private Boolean isReceiverRegistered = false;
	
	public void register()
	{
		Log.d("Unity/NetworkChecker", "Trying to register, is registered? " + isReceiverRegistered + " recever: " + myReceiver);
		// Does nothing until init has created the receiver.
		if (!isReceiverRegistered && myReceiver != null)
		{
			// Uses Unity's current activity as the context, as the other system calls here do,
			// because prepareInstance builds this object with new.
			UnityPlayer.currentActivity.registerReceiver(myReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			isReceiverRegistered = true;
		}
	}

	public void unregister()
	{
		Log.d("Unity/NetworkChecker", "Trying to unregister, is registered? " + isReceiverRegistered);
		// Repeat calls are harmless because the flag is cleared after the first one.
		if (isReceiverRegistered)
		{
			UnityPlayer.currentActivity.unregisterReceiver(myReceiver);
			isReceiverRegistered = false;
		}
	}
	
	public void init()
	{
		Log.d("Unity/NetworkChecker", "init");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run(){
				Log.v("Unity/NetworkChecker", "on unity's UI thread, myReceiver is null? " + (myReceiver == null));
				// Reuses an existing receiver, so a second init creates no duplicate, and
				// register's flag blocks a second registration.
				if (myReceiver == null)
				{
					myReceiver = new NetworkStateReceiver();
				}
				Log.v("Unity/NetworkChecker", "created receiver: " + myReceiver);
				register();
			}
		});
	}
	
	public static void prepareInstance()
	{
		Log.i("Unity/NetworkChecker", "Creating instance...");
		Runnable r = new Runnable() {
			public void run() {
				Log.d("Unity/NetworkChecker", "On unity's UI thread...");
				if (_instance == null) {
					_instance = new MainActivity();
				}
			}
		};
		UnityPlayer.currentActivity.runOnUiThread(r);
	}
	
	public static MainActivity getInstance()
	{
		Log.d("Unity/NetworkChecker", "getInstance: " + _instance);
		return _instance;
	}
	
	/**
	 * Returns a boolean despite its name; any exception from isConnected is logged, and false is
	 * returned.
	 */
	public boolean GetConnectionType() {
		boolean ret = false;
		try {
			ret = isConnected();
		}
		catch (Exception e)
		{
			Log.w("Unity/NetworkChecker", "error getting connection state: " + e.getMessage());
			e.printStackTrace();
		}
		return ret;
	}
	
	// Reports the connection type and state to Unity, then returns whether the preferred network is connected.
	private boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = null;
		// Prefers Wi-Fi and falls back to mobile only when Wi-Fi info is missing or unavailable.
		// Example: Wi-Fi available but disconnected stays selected, so the result is FALSE even
		// while mobile is connected.
		if (connectivityManager != null) {
			activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(activeNetInfo == null || !activeNetInfo.isAvailable()) {
				activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			}
		}
		// UNKNOWN defaults mean a null manager or missing network info leaves the state UNKNOWN,
		// because the NullPointerException is caught below. That case is classed as no network.
		NetworkInfo.State mobile = NetworkInfo.State.UNKNOWN;
		NetworkInfo.State wifi = NetworkInfo.State.UNKNOWN;
		try {
			mobile = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
		} catch (Exception e) {
			
			Log.v("Unity/NetworkChecker", "connectivityManager: " + connectivityManager);
			e.printStackTrace();
		}
		try {
			wifi = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String connectionType = "NO_NET";
		// Mobile is checked first, so with both networks connected the type is "3G".
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING)
		{
			connectionType = "3G";
			Log.d("Unity/NetworkChecker", "[ConnectionTypeCheck] 3G");

		}
		else
		if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING)
		{
			connectionType = "WIFI";
			Log.d("Unity/NetworkChecker", "[ConnectionTypeCheck] WIFI");
		}	
		else
		{
			Log.d("Unity/NetworkChecker", "[ConnectionTypeCheck] NIE MA NETA");
		}

		// The type message is always sent before the query result.
		UnityPlayer.UnitySendMessage("NetworkChecker", "Receiver",
				connectionType);
		
		String result = "FALSE";
		
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			result = "TRUE";
		}
		UnityPlayer.UnitySendMessage("NetworkChecker", "ConnectionQueryResult", result);	

		return ((activeNetInfo != null) && (activeNetInfo.isConnected()));
	}
}

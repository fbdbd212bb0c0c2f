/*
 * Turns an alarm broadcast into a status-bar notification. It reads the extras that
 * NotificationScheduler.createIntent sets, clears this app's shown notifications, and posts one
 * that opens the launch package's launcher activity. Any exception, such as missing extras, is
 * logged and dropped, and then no notification appears.
 */
package com.tb.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver
{
	private static final String TAG = "NotificationReceiver";
	/**
	 * Matches the scheduler's offset: alarm id 2 becomes 4002, both as the request code and as the
	 * notification id.
	 */
	private static final int BASE_ID = 4000;
	NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent myIntent)
	{
		try
		{
			Bundle extras = myIntent.getExtras();
			String status = extras.getString ("alarm_status");
			String title = extras.getString ("alarm_title");
			String text = extras.getString ("alarm_content");
			String launch = extras.getString ("alarm_launch");

			int id = extras.getInt("alarm_id");
			nm = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
			// Runs before notify, so earlier notifications from this app are removed and only the
			// new one stays.
			nm.cancelAll();
			
			// getLaunchIntentForPackage returns null for a package with no launcher activity;
			// addCategory then throws, and the catch below ends the method.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(launch);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			PendingIntent pendingIntent = PendingIntent.getActivity (context, id+BASE_ID, intent, 0);
			
			Resources res = context.getResources();
			// Icons are looked up by name in the package from alarm_launch; getIdentifier returns
			// 0 when the name is absent.
			Bitmap notificationLargeIcon = BitmapFactory.decodeResource(res, res.getIdentifier("ic_notif_large", "drawable", launch));

			RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			
			NotificationCompat.Builder b = new NotificationCompat.Builder(context)
				.setAutoCancel(true)
				.setTicker(status)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setVibrate(new long[] {500, 200, 200,500})
				.setSmallIcon(res.getIdentifier("ic_notif", "drawable", launch))
				.setLargeIcon(notificationLargeIcon)
				.setSound(Uri.parse("android.resource://" + context.getPackageName() + "//raw/custom_sound"), AudioManager.STREAM_NOTIFICATION)

				;
			
			Notification notif = b.build();
			nm.notify(id+BASE_ID, notif);
		}
		catch (Exception e)
		{
			Log.e("NotificationReceiver Error: ", "Try-Catch: " + e.getMessage());
		}
	}
}

/*
 * Relays battery events from the receiver to one registered listener, and posts the notice that
 * the battery is full. Only one listener is held at a time, and setting a new one replaces the
 * old. Each notify call does nothing while no listener is set. The static notificationManager also
 * works as a flag: it is non-null only from showFullNotification until cancelNotification. Callers
 * check it so the full notice is not posted twice.
 */
package com.calrevel.batterynightclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BatteryMonitor {

	public static NotificationManager notificationManager = null;
	
	public static BatteryListener listener;

	public static void setListener(BatteryListener listener) {

		BatteryMonitor.listener = listener;
	}

	public static void notifyPowerChanged(int power) {

		if (listener != null) {
			listener.onPowerChanged(power);
		}
	}

	public static void notifyChargingStarted() {

		if (listener != null) {
			listener.onChargingStarted();
		}
	}

	public static void notifyStatusChanged(int status) {

		if (listener != null) {
			listener.onStatusChanged(status);
		}
	}
	
	/**
	 * The notification id is the app_name resource on every call, so posting again replaces the
	 * shown notice. The remindtone preference picks sound (the default) or vibration.
	 */
	public static void showFullNotification(Context context) {

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent
				.getActivity(context, 0, intent, 0);

		Notification notification = new Notification(R.drawable.icon, context
				.getResources().getString(R.string.app_name), System
				.currentTimeMillis());

		SharedPreferences prefs = context.getSharedPreferences(
				"bbmf_jdoe", Context.MODE_PRIVATE);

		boolean remindTone = prefs.getBoolean("remindtone", true);
		if (remindTone) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		} else {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification
				.setLatestEventInfo(
						context,
						context.getResources().getString(R.string.app_name),
						context.getResources().getString(R.string.remainfull),
						contentIntent);

		notificationManager.notify(R.string.app_name, notification);
		
	}
	
	/**
	 * cancelAll removes every notification this app has posted. Setting the field back to null
	 * lets the next full event post the notice again.
	 */
	public static void cancelNotification() {
		
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
		notificationManager = null;
		
	}
	
}

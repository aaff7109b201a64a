/*
 * Handles boot and battery broadcasts and keeps state that the screens read. On boot it starts
 * NightClockService if autostart is on. On each battery change it stores the percentage under
 * power and tells the BatteryMonitor listener. From the status it then sets the static charging
 * and batteryFull flags and the fastchargeovertime timestamp. The timestamp stays Long.MAX_VALUE
 * until the first full report of a charge. The firstconnetion flag limits the automatic opening of
 * the locked clock to once per plug-in.
 */
package com.calrevel.batterynightclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

public class NightClockReceiver extends BroadcastReceiver {

	/**
	 * Static, so the activities and handlers read it directly. It starts as true and reflects the
	 * battery only after the first battery broadcast.
	 */
	public static boolean charging = true;
	public static boolean batteryFull = false;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	@Override
	public void onReceive(Context context, Intent intent) {

		prefs = context.getSharedPreferences("bbmf_jdoe",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		String action = intent.getAction();

		if (action.equals("android.intent.action.BOOT_COMPLETED")) {

			boolean autoStart = prefs.getBoolean("autostart", true);

			if (autoStart) {
				context.startService(new Intent(context,
						NightClockService.class));

			}
		} else if (action.equals("android.intent.action.BATTERY_CHANGED")) {

			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Scales the level to a percentage: level 45 on a scale of 50 gives 90. If the level
			// extra is missing, the result is 0 percent.
			int percent = 100 * level / scale;

			// Compared with the stored value before it is overwritten. On the first broadcast the
			// comparison is against 100.
			int abs = Math.abs(percent - prefs.getInt("power", 100));

			// Listeners are told about every change, larger jumps included.
			if (abs >= 1) {
				BatteryMonitor.notifyPowerChanged(percent);
			}
			prefsEditor.putInt("power", percent);
			prefsEditor.commit();

			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN);

			switch (status) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				charging = true;
				batteryFull = false;
				// Each charging broadcast resets the full timestamp, so the 30-minute count starts
				// again if the charger reports charging after full.
				prefsEditor.putLong("fastchargeovertime",
						Long.MAX_VALUE).commit();
				BatteryMonitor.notifyChargingStarted();

				boolean autoStart = prefs.getBoolean("autostart", true);
				boolean firstConnect = prefs.getBoolean("firstconnetion", true);

				// firstconnetion goes false on the first charging broadcast and back to true on
				// any non-charging status, so the lock screen opens once per plug-in.
				if (autoStart && firstConnect) {

					prefsEditor.putBoolean("firstconnetion", false).commit();

					// delay the lock screen while a call is in progress
					if (CallStateListener.inCall) {
						CallStateListener.lockPending = true;
					} else {
						Intent lockIntent = new Intent(context,
								LockedActivity.class);
						lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(lockIntent);
					}

				}

				break;
			// An unknown status is treated the same as unplugged.
			case BatteryManager.BATTERY_STATUS_UNKNOWN:
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				charging = false;
				batteryFull = false;
				prefsEditor.putBoolean("firstconnetion", true);
				prefsEditor.putLong("fastchargeovertime",
						Long.MAX_VALUE);
				prefsEditor.commit();
				BatteryMonitor.notifyStatusChanged(status);
				break;
			case BatteryManager.BATTERY_STATUS_FULL:

				// Only the first full report of a charge records the time and forwards the status.
				// Later full broadcasts keep the first timestamp.
				if (prefs.getLong("fastchargeovertime",
						Long.MAX_VALUE) == Long.MAX_VALUE) {
					batteryFull = true;
					prefsEditor.putLong("fastchargeovertime",
							System.currentTimeMillis()).commit();
					BatteryMonitor
							.notifyStatusChanged(BatteryManager.BATTERY_STATUS_FULL);
				}

				break;
			}
		}

	}

}

/*
 * Runs on the UI thread and turns the clock thread's messages into view updates on the locked
 * screen. Message 1 formats the shared calendar into date, weekday and time text. Message 2 marks
 * charging as over, posts the full notice unless one is already shown, and closes the screen when
 * autostop is on (true by default).
 */
package com.calrevel.batterynightclock;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

class ClockHandler extends Handler {
	final LockedActivity activity;

	ClockHandler(LockedActivity lockedActivity) {
		this.activity = lockedActivity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			// The updater thread writes this calendar, so it is locked while being read. Only the
			// formatting runs under the lock; the views are set afterwards.
			synchronized (activity.calendar) {
				activity.dateText = DateFormat.format("yyyy-MM-dd",
						activity.calendar);
				activity.weekText = new SimpleDateFormat("EEEE", Locale.US)
						.format(activity.calendar.getTime());
				activity.timeText = new SimpleDateFormat(activity.timeFormat,
						Locale.US).format(activity.calendar.getTime());
			}
			activity.dateView.setText(activity.dateText);
			activity.weekView.setText(activity.weekText);
			activity.timeView.setText(activity.timeText);
			break;
		case 2:
			NightClockReceiver.charging = false;
			activity.batteryText.setText("battery 100%");

			if (BatteryMonitor.notificationManager == null) {
				BatteryMonitor.showFullNotification(activity
						.getApplicationContext());
			}

			if (activity.prefs.getBoolean("autostop", true)) {
				activity.finish();
			}
			break;
		}

		super.handleMessage(msg);
	}
}

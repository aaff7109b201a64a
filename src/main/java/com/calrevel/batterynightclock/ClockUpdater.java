/*
 * Background loop for the locked screen. Once a second, while the activity's resumed flag stays
 * true, it sets the shared calendar to the current time and asks the handler to redraw. Once 30
 * minutes have passed since the stored full time, it also sends the battery-full message.
 */
package com.calrevel.batterynightclock;

import android.util.Log;

/**
 * 画面をアップデートするスレッドの実装
 * 
 */
class ClockUpdater extends Thread {
	final LockedActivity activity;

	ClockUpdater(LockedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any exception, including an interrupt during sleep, ends the loop and the thread.
		try {
			while (activity.resumed) {
				long now = System.currentTimeMillis();
				long fullTime = activity.prefs.getLong(
						"fastchargeovertime", Long.MAX_VALUE);
				// With no full time stored, the Long.MAX_VALUE default makes delta very negative,
				// so message 2 is not sent.
				long delta = now - fullTime;

				// 30 minutes after the battery reported full
				if (delta >= 1800000L) {
					Log.i("jdoe", "batteryfull");
					activity.handler.sendEmptyMessage(2);
				}

				// Calendarを現在時刻に更新
				synchronized (activity.calendar) {
					activity.calendar.setTimeInMillis(System.currentTimeMillis());
				}

				// 画面アップデート
				activity.handler.sendEmptyMessage(1);

				// 1秒待機
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

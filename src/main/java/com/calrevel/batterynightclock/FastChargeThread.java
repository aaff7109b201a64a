/*
 * Background loop that posts the minutes elapsed since the stored full-charge time to the main
 * activity's handler once a second, for as long as the process-wide charging flag holds.
 */
package com.calrevel.batterynightclock;

/**
 * After the full report, sends message 118 with the minutes since "fastchargeovertime" once a
 * second, until the stages end at 30 minutes or charging stops.
 */
class FastChargeThread extends Thread {
	final MainActivity activity;

	FastChargeThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			while (NightClockReceiver.charging) {
				// With nothing stored, the default Long.MAX_VALUE makes delta negative, and max
				// clamps that to 0 minutes; a time stored 31 minutes ago gives 31, which is posted
				// once and then ends the loop.
				long delta = System.currentTimeMillis()
						- activity.prefs.getLong("fastchargeovertime", Long.MAX_VALUE);
				int minutes = (int) (Math.max(delta, 0) / 1000 / 60);
				activity.uiHandler.obtainMessage(118, minutes, 0).sendToTarget();
				if (minutes >= 30) {
					break;
				}
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

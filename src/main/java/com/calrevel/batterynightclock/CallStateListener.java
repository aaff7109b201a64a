/*
 * Keeps a process-wide flag that is true while the phone rings or a call is under way. When the
 * state returns to idle and a lock screen was held back, it opens that lock screen.
 */
package com.calrevel.batterynightclock;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tracks whether a call rings or is under way; a lock screen held back by NightClockReceiver
 * during a call opens when the call ends.
 */
public class CallStateListener extends PhoneStateListener {

	/**
	 * Static, so the flag is shared across the process; Host.reset puts it back to false between
	 * tests.
	 */
	public static boolean inCall = false;
	public static boolean lockPending = false;

	private final Context context;

	public CallStateListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		inCall = state != TelephonyManager.CALL_STATE_IDLE;
		if (!inCall && lockPending) {
			// Cleared before the start, so a later idle report does not open a second lock screen.
			lockPending = false;
			Intent lockIntent = new Intent(context, LockedActivity.class);
			// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
			lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lockIntent);
		}
	}
}

/*
 * Background service that keeps battery and call-state monitoring running outside the activities.
 * Each start registers NightClockReceiver for ACTION_BATTERY_CHANGED and a CallStateListener for
 * call state. Destroying the service unregisters both. It supports no binding.
 */
package com.calrevel.batterynightclock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class NightClockService extends Service {

	private NightClockReceiver batteryReceiver = null;
	private CallStateListener callStateListener = null;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		TelephonyManager tm = (TelephonyManager)
				getSystemService(TELEPHONY_SERVICE);
		// The same listener is reused, so a repeated onStart adds no other and onDestroy removes it.
		if (callStateListener == null) {
			callStateListener = new CallStateListener(getApplicationContext());
		}
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		if (batteryReceiver == null) {
			batteryReceiver = new NightClockReceiver();
		}

		// ACTION_BATTERY_CHANGED reaches only receivers registered in code. Because it is sticky,
		// the receiver also gets the current battery state as soon as it is registered.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, intentFilter);

		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		unregisterReceiver(batteryReceiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				callStateListener, PhoneStateListener.LISTEN_NONE);

	}

}

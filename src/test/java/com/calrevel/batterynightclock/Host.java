/*
 * Shared static helpers for the Robolectric tests: they reach the app and its preferences, put the
 * app's static flags back to a fresh state, start the main screen and every service it asked for,
 * send battery broadcasts, run the main looper and inject touches. Tests call reset first, then
 * open their screens. They use waitFor to poll state that the app's background threads change,
 * draining the main looper between polls so that posted messages run.
 */
package com.calrevel.batterynightclock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's part in the tests: starts what the app asks for, sends battery broadcasts and waits
 * for the app's threads.
 */
final class Host {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("bbmf_jdoe", Context.MODE_PRIVATE);
	}

	/** The app's static state as a fresh process has it, once the last test's threads ended. */
	static void reset() throws InterruptedException {
		// Waits first for an earlier test's threads to end, so they cannot post into this test or
		// change the flags after they are reset.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof FastChargeThread || t instanceof ClockUpdater));
		// Charging starts true here, and the tests rely on that before any battery broadcast
		// arrives.
		NightClockReceiver.charging = true;
		NightClockReceiver.batteryFull = false;
		CallStateListener.inCall = false;
		CallStateListener.lockPending = false;
		BatteryMonitor.listener = null;
		BatteryMonitor.notificationManager = null;
	}

	static MainActivity startMain() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		startServices();
		return activity;
	}

	static void startServices() throws Exception {
		Intent intent;
		// Drains every queued service start, including starts requested while earlier services
		// were created, and runs each one through create and startCommand.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			Class<? extends Service> service = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
	}

	/**
	 * The scale is fixed at 100, so level is the percent. The looper is idled so that receivers
	 * have run before the caller asserts.
	 */
	static void battery(int level, int status) {
		app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String nextActivity() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// Returns the class name for an explicit intent, the action for an implicit one such as
		// ACTION_VIEW, or null when nothing was started. Each call consumes one started activity.
		return intent == null ? null
				: intent.getComponent() != null ? intent.getComponent().getClassName()
						: intent.getAction();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each time, then
	 * fails through assertTrue if the condition is still false.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}

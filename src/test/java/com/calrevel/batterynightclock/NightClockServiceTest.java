/*
 * Robolectric tests of the background side. Boot starts the service only when autostart is on, and
 * the service opens the lock screen once per plug-in. During a call, the lock screen is held back
 * until the call ends.
 */
package com.calrevel.batterynightclock;

import static com.calrevel.batterynightclock.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NightClockServiceTest {

	private static final String LOCK = LockedActivity.class.getName();

	@Before
	public void setUp() throws Exception {
		reset();
	}

	private static void boot() throws Exception {
		// Sent only to the app's package, so the app's own receiver gets it; the looper is idled
		// so the receiver has run.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
		idle();
	}

	@Test
	public void bootStartsTheServiceOnlyWhenAutostartIsOn() throws Exception {
		prefs().edit().putBoolean("autostart", false).commit();
		boot();
		// With autostart off, no service start is queued.
		assertNull(shadowOf(app()).getNextStartedService());

		prefs().edit().putBoolean("autostart", true).commit();
		boot();
		assertEquals(NightClockService.class.getName(),
				shadowOf(app()).peekNextStartedService().getComponent().getClassName());
	}

	@Test
	public void plugInOpensTheLockScreenOncePerPlugIn() throws Exception {
		boot();
		startServices();
		battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
		Intent lock = shadowOf(app()).getNextStartedActivity();
		assertEquals(LOCK, lock.getComponent().getClassName());
		// The lock screen is started from outside an activity, so it carries NEW_TASK.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		battery(51, BatteryManager.BATTERY_STATUS_CHARGING);
		// A second charging report within the same plug-in opens nothing.
		assertNull(nextActivity());

		// Unplugging and then plugging in again counts as a new plug-in.
		battery(51, BatteryManager.BATTERY_STATUS_DISCHARGING);
		battery(52, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(LOCK, nextActivity());

		// Turning autostart off stops the lock screen from opening on later plug-ins, even with
		// the service running.
		prefs().edit().putBoolean("autostart", false).commit();
		battery(52, BatteryManager.BATTERY_STATUS_DISCHARGING);
		battery(53, BatteryManager.BATTERY_STATUS_CHARGING);
		assertNull(nextActivity());
	}

	@Test
	public void duringACallTheLockScreenWaitsUntilTheCallEnds() throws Exception {
		boot();
		startServices();
		TelephonyManager telephony = (TelephonyManager) app()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The offhook state must be delivered before the plug-in so the lock screen is held back;
		// idling the looper delivers it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		idle();
		battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
		assertNull(nextActivity());

		// Returning to idle releases the held-back lock screen.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		assertEquals(LOCK, nextActivity());
	}
}

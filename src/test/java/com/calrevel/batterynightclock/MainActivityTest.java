/*
 * Robolectric tests of the main screen. They cover the stored level, the charge-time estimate, the
 * stage colours and the cropped battery picture, updates from battery broadcasts, and the
 * full-charge stages driven by message 118. They also cover the full notification's sound or
 * vibration, the slide and snap controls that open the lock screen, and the header and menu links.
 * An active stage label is painted GREEN and inactive ones GREY, and each test resets the app's
 * static state first.
 */
package com.calrevel.batterynightclock;

import static com.calrevel.batterynightclock.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * The active-stage colour, which is also the default clock colour and the colour of the drawn
	 * battery fill.
	 */
	private static final int GREEN = Color.parseColor("#FF84f33c");
	private static final int GREY = Color.parseColor("#999999");

	@Before
	public void setUp() throws InterruptedException {
		reset();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int colour(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void mainScreenShowsStoredLevelEstimateStageAndCroppedBattery() throws Exception {
		prefs().edit().putInt("power", 40).commit();
		MainActivity activity = startMain();

		assertEquals("40%", text(activity, R.id.power));
		// The expected estimates fit three minutes per missing percent plus thirty: 60 × 3 + 30 =
		// 210 min is 3 h 30 min at 40%, 59 × 3 + 30 = 207 at 41%, and 70 × 3 + 30 = 240 at 30%.
		assertEquals("3 h 30 min", text(activity, R.id.remindtime));
		assertEquals(GREEN, colour(activity, R.id.fastcharge));
		assertEquals(GREY, colour(activity, R.id.cyclecharge));
		// The openxad container holds exactly one child after setup.
		assertEquals(1, ((android.widget.LinearLayout) activity.findViewById(R.id.openxad)).getChildCount());

		// The battery picture in the layout shows 40% of the 240px power bitmap.
		View battery = activity.findViewById(R.id.battery);
		// Draws the view into an off-screen bitmap and counts GREEN pixels along the middle row,
		// which measures only the fill's width: 0.4 × 240 = 96.
		Bitmap bitmap = Bitmap.createBitmap(battery.getWidth(), battery.getHeight(),
				Bitmap.Config.ARGB_8888);
		battery.draw(new Canvas(bitmap));
		int drawn = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			if (bitmap.getPixel(x, bitmap.getHeight() / 2) == GREEN) {
				drawn++;
			}
		}
		assertEquals(96, drawn);
	}

	@Test
	public void percentChangesUpdateThePercentAndEstimate() throws Exception {
		prefs().edit().putInt("power", 40).commit();
		MainActivity activity = startMain();

		battery(41, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("41%", text(activity, R.id.power));
		assertEquals("3 h 27 min", text(activity, R.id.remindtime));

		battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("45%", text(activity, R.id.power));
		// The new level is also stored as power, so the next start shows it.
		assertEquals(45, prefs().getInt("power", 0));
	}

	@Test
	public void chargingStartShowsStageOneAnimatesAndRemovesFullNotification() throws Exception {
		MainActivity activity = startMain();
		// Starts from discharging so the next CHARGING report counts as a fresh start of charging.
		battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING);
		BatteryMonitor.showFullNotification(app());
		assertEquals(1, shadowOf(notifications()).size());

		battery(30, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("4 h 0 min", text(activity, R.id.remindtime));
		// The start of charging cancels the full notification posted just before.
		assertEquals(0, shadowOf(notifications()).size());
		assertEquals(GREEN, colour(activity, R.id.fastcharge));
		assertEquals(View.VISIBLE, activity.chargingIcon.getVisibility());
		assertTrue(activity.chargingAnimation.isRunning());
	}

	@Test
	public void dischargingShowsNotChargingAndHidesTheIcon() throws Exception {
		MainActivity activity = startMain();
		battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);

		assertFalse(NightClockReceiver.charging);
		assertEquals("Not charging", text(activity, R.id.remindtime));
		assertEquals(GREY, colour(activity, R.id.fastcharge));
		assertEquals(View.GONE, activity.chargingIcon.getVisibility());
	}

	@Test
	public void fullReportDrivesTheStagesUntilFull() throws Exception {
		prefs().edit().putInt("power", 100).commit();
		MainActivity activity = startMain();
		battery(100, BatteryManager.BATTERY_STATUS_FULL);
		// The FULL report stores the current time as fastchargeovertime; if nothing were stored,
		// the default MAX_VALUE would fail the closeness check.
		long full = prefs().getLong("fastchargeovertime", Long.MAX_VALUE);
		assertTrue(Math.abs(System.currentTimeMillis() - full) < 10000);
		// At zero elapsed minutes, the loop's first report lights cyclecharge and leaves 30
		// minutes.
		waitFor(() -> colour(activity, R.id.cyclecharge) == GREEN);
		assertEquals("0 h 30 min", text(activity, R.id.remindtime));

		// Moving the stored time back 31 minutes lets the running loop see 31 on its next pass,
		// end the stages and stop.
		prefs().edit().putLong("fastchargeovertime", full - 31 * 60000).commit();
		waitFor(() -> text(activity, R.id.remindtime).equals("Fully charged"));
		assertFalse(NightClockReceiver.charging);
		// The end of the stages posts the full notification.
		assertEquals(1, shadowOf(notifications()).size());
	}

	@Test
	public void stagesChangeAtFiveSixTwentyNineAndThirtyMinutes() throws Exception {
		prefs().edit().putInt("power", 90).commit();
		MainActivity activity = startMain();
		// Message 118 is sent directly with the minutes in arg1, as the background loop sends it.
		// Up to 5 lights cyclecharge, 6 to 29 lights flowcharge, and the estimate is 30 minus the
		// minutes.
		int[][] cases = { { 5, R.id.cyclecharge }, { 6, R.id.flowcharge },
				{ 29, R.id.flowcharge } };
		for (int[] c : cases) {
			activity.uiHandler.obtainMessage(118, c[0], 0).sendToTarget();
			idle();
			assertEquals(GREEN, colour(activity, c[1]));
			assertEquals("0 h " + (30 - c[0]) + " min", text(activity, R.id.remindtime));
		}
		// After these messages the level shows, and is stored, as 98 rather than the 90 set at the
		// start.
		assertEquals("98%", text(activity, R.id.power));
		assertEquals(98, prefs().getInt("power", 0));

		// At 30 minutes the level becomes 100, the stage labels go grey and the charging icon is
		// hidden.
		activity.uiHandler.obtainMessage(118, 30, 0).sendToTarget();
		idle();
		assertEquals("100%", text(activity, R.id.power));
		assertEquals(GREY, colour(activity, R.id.flowcharge));
		assertEquals(View.GONE, activity.chargingIcon.getVisibility());
	}

	@Test
	public void fullNotificationSoundsWhenRemindtoneIsOnElseVibrates() {
		BatteryMonitor.showFullNotification(app());
		Notification sound = shadowOf(notifications()).getAllNotifications().get(0);
		// With remindtone at its default the notification uses the default sound; false switches
		// it to vibration.
		assertEquals(Notification.DEFAULT_SOUND, sound.defaults);

		// Cancelled first, so get(0) reads the second notification rather than the first.
		BatteryMonitor.cancelNotification();
		prefs().edit().putBoolean("remindtone", false).commit();
		BatteryMonitor.showFullNotification(app());
		Notification vibrate = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(Notification.DEFAULT_VIBRATE, vibrate.defaults);
	}

	@Test
	public void draggingPastTwoThirdsOrSnapOpensTheLockScreen() throws Exception {
		MainActivity activity = startMain();
		// Discards any activity start left from setup, so later checks see only what the drag
		// starts.
		nextActivity();
		View handle = activity.findViewById(R.id.inlock);
		touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
		touch(handle, MotionEvent.ACTION_MOVE, 100, 10);
		touch(handle, MotionEvent.ACTION_UP, 100, 10);
		// A release at 100 starts nothing, and the handle snaps back to left edge 0.
		assertNull(nextActivity());
		assertEquals(0, handle.getLeft());

		touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
		touch(handle, MotionEvent.ACTION_MOVE, 250, 10);
		touch(handle, MotionEvent.ACTION_UP, 250, 10);
		// Dragging to 250 passes two-thirds and opens the lock screen.
		assertEquals(LockedActivity.class.getName(), nextActivity());

		prefs().edit().putString("unlockmode", "snap").commit();
		MainActivity snap = startMain();
		assertEquals(View.GONE, snap.findViewById(R.id.slipunlock).getVisibility());
		// performClick returns true only when a click listener is attached, so this also checks
		// that the snap button has one.
		assertTrue(snap.findViewById(R.id.snapunlock).performClick());
		assertEquals(LockedActivity.class.getName(), nextActivity());
	}

	@Test
	public void headerIconsAndMenuOpenSettingsAndMoreApps() throws Exception {
		MainActivity activity = startMain();
		activity.findViewById(R.id.header_menu).performClick();
		assertEquals(SettingActivity.class.getName(), nextActivity());
		activity.findViewById(R.id.header_more).performClick();
		// The more icon starts an implicit view intent, so nextActivity reports its action.
		assertEquals(android.content.Intent.ACTION_VIEW, nextActivity());

		// The options menu items reach the same two targets as the header icons.
		shadowOf(activity).clickMenuItem(R.id.set);
		assertEquals(SettingActivity.class.getName(), nextActivity());
		shadowOf(activity).clickMenuItem(R.id.more);
		assertEquals(android.content.Intent.ACTION_VIEW, nextActivity());
	}
}

/*
 * Robolectric tests of the lock screen. They cover the clock text, colours, brightness and
 * orientation read from preferences, battery updates, the clock thread stopping on pause, slide
 * and snap unlocking, closing on unplug, and closing with a notification once charging is thirty
 * minutes past full. Each test starts from Host.reset and a main screen, so the service is
 * running. Every lock screen a test opens is recorded so that tearDown can pause it and end its
 * clock thread.
 */
package com.calrevel.batterynightclock;

import static com.calrevel.batterynightclock.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockedActivityTest {

	/**
	 * Controllers still running at the end of a test; a test that pauses one itself removes it
	 * first so it is not paused twice.
	 */
	private final List<ActivityController<LockedActivity>> opened = new ArrayList<>();

	/** The lock screen opens over the main screen, which starts the service. */
	@Before
	public void setUp() throws Exception {
		reset();
		startMain();
	}

	/** Pausing ends each screen's clock thread. */
	@After
	public void tearDown() {
		opened.forEach(ActivityController::pause);
	}

	private ActivityController<LockedActivity> lock() {
		ActivityController<LockedActivity> controller = Robolectric
				.buildActivity(LockedActivity.class).setup();
		opened.add(controller);
		return controller;
	}

	private static int background(LockedActivity activity) {
		// The cast expects the window background to be a bitmap drawable; its top-left pixel gives
		// the fill colour.
		BitmapDrawable drawable = (BitmapDrawable) shadowOf(activity.getWindow()).getBackgroundDrawable();
		return drawable.getBitmap().getPixel(0, 0);
	}

	@Test
	public void showsClockInSettingsColourBrightnessAndBatteryUpdates() throws Exception {
		// Forces the 24-hour system setting, so the time must have two-digit hours.
		Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "24");
		prefs().edit().putInt("clockcolorpick", Color.RED).putString("bgcolorpick", "grey")
				.putInt("screenbrightness", 5).putBoolean("horizontalscreen", false)
				.putInt("power", 40).commit();
		ActivityController<LockedActivity> controller = lock();
		LockedActivity activity = controller.get();

		// Waits because the time is written by the clock thread, not during setup.
		waitFor(() -> activity.timeView.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
				activity.dateView.getText().toString());
		assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(new Date()),
				activity.weekView.getText().toString());
		assertEquals(Color.RED, activity.timeView.getCurrentTextColor());
		// The shadow is the clock colour at alpha 200.
		assertEquals(Color.argb(200, 255, 0, 0), activity.timeView.getShadowColor());
		// The stored value grey is expected to paint the background 0x444444.
		assertEquals(Color.rgb(0x44, 0x44, 0x44), background(activity));
		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		assertEquals(0.1f, window.screenBrightness, 0.001f);
		assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// The 40 comes from the stored power preference, before any broadcast has arrived.
		assertEquals("battery 40%", activity.batteryText.getText().toString());

		// A FULL status at 41% still updates the text with the broadcast level.
		battery(41, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals("battery 41%", activity.batteryText.getText().toString());
	}

	@Test
	public void defaultsGiveTwelveHourClockRotationHalfBrightnessAndBlack() throws Exception {
		Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "12");
		ActivityController<LockedActivity> controller = lock();
		LockedActivity activity = controller.get();

		// The 12-hour setting selects the pattern without a leading zero.
		assertEquals("h:mm:ss", activity.timeFormat);
		// With horizontalscreen unset, the screen turns system auto-rotation on instead of fixing
		// portrait.
		assertEquals(1, Settings.System.getInt(app().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION));
		assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(Color.BLACK, background(activity));
		// With no clockcolorpick stored, the clock uses the same green that MainActivityTest
		// treats as the active colour.
		assertEquals(Color.parseColor("#FF84f33c"), activity.timeView.getCurrentTextColor());
	}

	@Test
	public void clockStopsWhenTheScreenPauses() throws Exception {
		ActivityController<LockedActivity> controller = lock();
		LockedActivity activity = controller.get();
		waitFor(() -> activity.timeView.getText().length() > 0);
		// Removed from opened because it is paused here, which keeps tearDown from pausing it
		// again.
		opened.remove(controller);
		controller.pause();
		// Overwrites the text; if the clock thread still ran, it would replace this within the 1.5
		// s wait.
		activity.timeView.setText("paused");
		Thread.sleep(1500);
		idle();
		assertEquals("paused", activity.timeView.getText().toString());
	}

	@Test
	public void closesOnDragPastTwoThirdsOrSnapBackToMain() throws Exception {
		LockedActivity activity = lock().get();
		View handle = activity.findViewById(R.id.inlock);
		// No move events are sent, so only the release position decides. Releasing at x 100 stays
		// short of two-thirds and the screen stays; releasing at 250 passes it and finishes the
		// screen.
		touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
		touch(handle, MotionEvent.ACTION_UP, 100, 10);
		assertFalse(activity.isFinishing());
		touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
		touch(handle, MotionEvent.ACTION_UP, 250, 10);
		assertTrue(activity.isFinishing());

		// Snap mode hides the slide control and shows a button that returns to the main screen
		// with CLEAR_TOP, so an existing main screen is brought forward instead of stacked.
		prefs().edit().putString("unlockmode", "snap").commit();
		LockedActivity snap = lock().get();
		assertEquals(View.GONE, snap.findViewById(R.id.slipunlock).getVisibility());
		snap.findViewById(R.id.snapunlock).performClick();
		Intent main = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(snap.isFinishing());
	}

	@Test
	public void unplugClosesOnlyWhenAutostopIsOn() throws Exception {
		ActivityController<LockedActivity> controller = lock();
		// With autostop at its default, an unplug report finishes the screen.
		battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertTrue(controller.get().isFinishing());

		prefs().edit().putBoolean("autostop", false).commit();
		controller = lock();
		// With autostop false, even a not-charging report leaves the screen open.
		battery(40, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void thirtyMinutesAfterFullShowsFullNotifiesAndCloses() throws Exception {
		// A full time 31 minutes in the past puts the first elapsed-minutes check past 30, so the
		// end of the stages is reached at once.
		prefs().edit().putLong("fastchargeovertime", System.currentTimeMillis() - 31 * 60000)
				.commit();
		ActivityController<LockedActivity> controller = lock();
		LockedActivity activity = controller.get();
		waitFor(activity::isFinishing);
		assertEquals("battery 100%", activity.batteryText.getText().toString());
		// The end of the stages clears the process-wide charging flag.
		assertFalse(NightClockReceiver.charging);
		NotificationManager notifications = (NotificationManager) app()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted: the full-charge one.
		assertEquals(1, shadowOf(notifications).size());
	}
}

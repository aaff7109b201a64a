/*
 * Full-screen night clock shown over the keyguard, styled from the "bbmf_jdoe" preferences
 * (background, clock colour, unlock mode, brightness, rotation). It registers with BatteryMonitor
 * to update the battery text and to close when charging stops, if autostop is on. A ClockUpdater
 * is started on each resume, the resumed flag is cleared on pause, and a ClockHandler holds the
 * text fields. onStart switches system brightness to manual if it was automatic, and onStop
 * switches it back. The screen is left by dragging the inlock image past two-thirds of the screen
 * width, or by tapping the snap button to return to MainActivity.
 */
package com.calrevel.batterynightclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.menue.adlibs.admob.AdMob;

import java.util.Calendar;

public class LockedActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, BatteryListener {
	/**
	 * Width of the slide track, taken in onWindowFocusChanged; onTouch uses it to limit how far
	 * right the handle can go.
	 */
	private static int slipWidth = 0;
	private AdMob adMob;
	private LinearLayout slipLayout;
	private RelativeLayout outerLayout;
	private ImageView inLockView, snapButton;
	private int touchStartX = 0;
	SharedPreferences prefs;

	@Override
	public void onAttachedToWindow() {
		// The window type is set before attaching so the window is treated as a keyguard dialog.
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locked);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registers this activity as the single BatteryMonitor listener; stopMonitoring clears it.
		BatteryMonitor.setListener(this);

		// The 12-hour pattern has no AM/PM marker.
		timeFormat = (DateFormat.is24HourFormat(this)) ? "HH:mm:ss" : "h:mm:ss";
		prefs = getSharedPreferences("bbmf_jdoe", Context.MODE_PRIVATE);
		// Any value other than "black" or "grey" falls through to the white background.
		String bgcolor = prefs.getString("bgcolorpick", "black");
		if (bgcolor.equals("black")) {
			getWindow().setBackgroundDrawableResource(R.drawable.lockscreen);
		} else if (bgcolor.equals("grey")) {
			getWindow().setBackgroundDrawableResource(R.drawable.graybg);
		} else {
			getWindow().setBackgroundDrawableResource(R.drawable.whitebg);
		}

		int color = prefs.getInt("clockcolorpick",
				Color.parseColor("#FF84f33c"));
		// The shadow uses the clock hue at alpha 200, giving the text a glow in its own colour.
		int shadowColor = Color.argb(200, Color.red(color), Color.green(color),
				Color.blue(color));
		Typeface clockTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/NightClock.ttf");
		dateView = (TextView) findViewById(R.id.date);
		weekView = (TextView) findViewById(R.id.week);
		timeView = (TextView) findViewById(R.id.time);
		batteryText = (TextView) findViewById(R.id.batterypower);
		dateView.setTypeface(clockTypeface);
		dateView.setTextColor(color);
		dateView.setShadowLayer(10, 0, 0, shadowColor);
		weekView.setTypeface(clockTypeface);
		weekView.setTextColor(color);
		weekView.setShadowLayer(10, 0, 0, shadowColor);
		timeView.setTypeface(clockTypeface);
		timeView.setTextColor(color);
		timeView.setShadowLayer(15, 0, 0, shadowColor);
		batteryText.setTypeface(clockTypeface);
		batteryText.setTextColor(color);
		batteryText.setShadowLayer(10, 0, 0, shadowColor);
		// The default here is 0%, while BatteryView falls back to a full gauge.
		batteryText.setText("battery " + prefs.getInt("power", 0) + "%");
		slipLayout = (LinearLayout) findViewById(R.id.slipunlock);
		outerLayout = (RelativeLayout) findViewById(R.id.outlock);
		inLockView = (ImageView) findViewById(R.id.inlock);
		inLockView.setOnTouchListener(this);
		inLockView.layout(0, 0, inLockView.getWidth(), inLockView.getHeight());
		snapButton = (ImageView) findViewById(R.id.snapunlock);
		snapButton.setOnClickListener(this);
		// Only the exact value "snap" swaps the slider for the button; any other value keeps
		// slide-to-unlock.
		if (prefs.getString("unlockmode", "slip").equals("snap")) {
			slipLayout.setVisibility(View.GONE);
			snapButton.setVisibility(View.VISIBLE);
		}
		adMob = new AdMob(this);
		adMob.set("ca-app-pub-0000000000000000/0000000000");
		adMob.buildInMobiAd();
		adMob.start((LinearLayout) findViewById(R.id.openxad));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Read here because layout has finished by the time focus changes, so the bounds are
		// non-zero.
		slipWidth = (outerLayout.getRight() - outerLayout.getLeft());
	}

	TextView dateView, weekView, timeView, batteryText;
	CharSequence dateText, weekText, timeText;
	String timeFormat;
	Calendar calendar;
	/**
	 * Static, so the value captured in onStart is still there in onStop for restoring the system
	 * mode.
	 */
	private static boolean autoBrightnessWasOn = false;
	boolean resumed = true;
	Handler handler = new ClockHandler(this);

	@Override
	protected void onStart() {
		super.onStart();
		calendar = Calendar.getInstance();
		try {
			// A missing brightness-mode setting is treated as manual, so nothing is restored
			// later.
			autoBrightnessWasOn = isAutoBrightness();
		} catch (Settings.SettingNotFoundException e) {
			autoBrightnessWasOn = false;
			e.printStackTrace();
		}
		setBrightness(autoBrightnessWasOn,
				prefs.getInt("screenbrightness", 50));
		// When true, this writes the global auto-rotate system setting instead of only this
		// window's orientation.
		if (prefs.getBoolean("horizontalscreen", true)) {
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void setBrightness(boolean autoBrightness, int value) {
		// Values below 10 are raised to 10 (0.1 brightness), so a stored 5 still leaves the screen
		// visible.
		if (value < 10)
			value = 10;
		// Automatic mode is turned off system-wide so the window brightness takes effect; onStop
		// turns it back on.
		if (autoBrightness)
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.screenBrightness = (float) value / 100;
		this.getWindow().setAttributes(lp);
	}

	private boolean isAutoBrightness() throws Settings.SettingNotFoundException {
		int value = android.provider.Settings.System.getInt(
				getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
		return value == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	@Override
	protected void onResume() {
		super.onResume();
		adMob.resume();
		resumed = true;
		// A new updater is started on every resume; resumed is set first so it sees the activity
		// as active.
		new ClockUpdater(this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adMob.pause();
		resumed = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is reported as unhandled and super is not called.
		return false;
	}

	@Override
	public void onClick(View v) {
		Log.d("check", ":finish 1");
		Intent intent = new Intent(this,MainActivity.class);
		// CLEAR_TOP reuses an existing MainActivity by closing the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_bottom2top,
				R.anim.out_bottom2top);
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int left, top, right, bottom;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view moves under the finger, which would
			// shift view-relative positions.
			touchStartX = (int) event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			int movingX = (int) event.getRawX();
			// This is the change since the previous event, because touchStartX is reset after each
			// move.
			int distanceX = movingX - touchStartX;
			left = v.getLeft() + distanceX;
			top = v.getTop();
			right = v.getRight() + distanceX;
			bottom = v.getBottom();
			// Keeps the handle inside the track: with slipWidth 600 and handle width 100, right is
			// capped at 600 and left at 500.
			if (left < 0) {
				left = 0;
				right = left + v.getWidth();
			}

			if (right > slipWidth) {
				right = slipWidth;
				left = right - v.getWidth();
			}
			v.layout(left, top, right, bottom);
			touchStartX = (int) event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			touchStartX = (int) event.getRawX();
			// Tests the finger's release position, not the handle's; for example with screen width
			// 1080, releasing past 720 closes the screen, and otherwise the handle jumps back to
			// the left.
			if (touchStartX > MainActivity.screenWidth * 2 / 3) {
				Log.d("check", ":finish 3");
				finish();
			} else {
				v.layout(0, 0, v.getWidth(), v.getHeight());
			}
			break;
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("jdoe", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Restores automatic mode only if it was on when the screen started; manual setups are
		// left alone.
		setAutoBrightnessMode(autoBrightnessWasOn);
	}

	private void setAutoBrightnessMode(boolean isOn) {
		if (isOn)
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adMob.destroy();
	}

	@Override
	public void onPowerChanged(int power) {
		batteryText.setText("battery " + power + "%");
	}

	/**
	 * Clears the BatteryMonitor listener registered in onCreate, so no further power or status
	 * callbacks reach this activity.
	 */
	public void stopMonitoring() {
		BatteryMonitor.setListener(null);
	}

	@Override
	public void onChargingStarted() {
	}

	@Override
	public void onStatusChanged(int status) {
		// Closes when charging stops (discharging or not charging) unless autostop is turned off;
		// it is on by default.
		if ((status == BatteryManager.BATTERY_STATUS_NOT_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_DISCHARGING)
				&& prefs.getBoolean("autostop", true)) {
			finish();
		}
	}

}

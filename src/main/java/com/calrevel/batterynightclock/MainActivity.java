/*
 * Main battery screen. It shows the charge percentage, an estimate of the time left to full, and a
 * three-stage indicator (fast, cycle, flow), and opens the locked clock by swipe or tap. It starts
 * NightClockService, and on resume it becomes the BatteryMonitor listener, so receiver events
 * arrive through onPowerChanged, onChargingStarted and onStatusChanged. Charge state comes from
 * the static NightClockReceiver.charging flag and from the power and fastchargeovertime
 * preferences. After the battery reports full, updateFastChargeTime moves the stages along over 30
 * minutes. It is called from onResume and from handler message 118.
 */
package com.calrevel.batterynightclock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.menue.adlibs.admob.AdMob;

public class MainActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, BatteryListener {

	private AdMob adMob;

	/**
	 * Set from the default display in onCreate. onTouch uses screenWidth as the swipe threshold.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Width of the slider track. It is measured in onWindowFocusChanged, once the layout has
	 * bounds, and onTouch uses it to stop the slider at the right edge.
	 */
	private static int outLockWidth = 0;

	TextView remindTimeText;
	ImageView chargingIcon;
	/**
	 * Null until handler message 723 takes it from chargingIcon's background. onPause and the
	 * discharge branch stop it and clear it, so the next 723 fetches and starts it again.
	 */
	AnimationDrawable chargingAnimation = null;

	private ImageView inLockView;
	private ImageView snapUnlockView;
	private BatteryView batteryView;
	private TextView powerText;
	private ImageView cycleChargingIcon;
	private TextView fastChargeText;
	private TextView cycleChargeText;
	private TextView flowChargeText;
	private LinearLayout slipUnlockLayout;
	private RelativeLayout outLockLayout;

	/**
	 * Raw X of the last touch event. Each ACTION_MOVE therefore shifts the slider only by the
	 * distance since the previous event.
	 */
	private int touchStartX = 0;

	SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	Handler uiHandler = new MainActivityHandler(this);

	private AdcApplication app;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// The receiver and the settings screen write this same preferences file, so power,
		// unlockmode and fastchargeovertime hold their values.
		prefs = getSharedPreferences("bbmf_jdoe",
				Activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		batteryView = (BatteryView) findViewById(R.id.battery);

		chargingIcon = (ImageView) findViewById(R.id.charging);
		// The animation drawable is set as the background so that handler message 723 can fetch it
		// with getBackground.
		chargingIcon.setBackgroundResource(R.anim.charging);
		powerText = (TextView) findViewById(R.id.power);
		remindTimeText = (TextView) findViewById(R.id.remindtime);
		cycleChargingIcon = (ImageView) findViewById(R.id.cyclecharging);
		fastChargeText = (TextView) findViewById(R.id.fastcharge);
		cycleChargeText = (TextView) findViewById(R.id.cyclecharge);
		flowChargeText = (TextView) findViewById(R.id.flowcharge);
		slipUnlockLayout = (LinearLayout) findViewById(R.id.slipunlock);
		outLockLayout = (RelativeLayout) findViewById(R.id.outlock);
		inLockView = (ImageView) findViewById(R.id.inlock);
		inLockView.setOnTouchListener(this);
		snapUnlockView = (ImageView) findViewById(R.id.snapunlock);
		snapUnlockView.setOnClickListener(this);

		MainActivity.screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		MainActivity.screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();

		adMob = new AdMob(this);
		adMob.set("ca-app-pub-0000000000000000/0000000000");

		adMob.buildInMobiAd();

		adMob.start((LinearLayout) findViewById(R.id.openxad));

		((ImageView) findViewById(R.id.header_menu))
				.setOnClickListener(new SettingsClickListener(this));

		((ImageView) findViewById(R.id.header_more))
				.setOnClickListener(new MoreClickListener(this));

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		MainActivity.outLockWidth = this.outLockLayout.getRight()
				- this.outLockLayout.getLeft();

	}

	@Override
	protected void onStart() {

		super.onStart();
		// Puts the slider back at the left edge each time the activity starts, undoing any earlier
		// drag.
		inLockView.layout(0, 0, inLockView.getWidth(), inLockView.getHeight());
		startService(new Intent(this, NightClockService.class));
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	protected void onStop() {

		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		app = (AdcApplication) this.getApplication();
		app.setInterstitial(new com.menue.adlibs.admob.c(this,
				"ca-app-pub-0000000000000000/1111111111").b());

		adMob.resume();

		// Only "snap" and "slip" switch the layouts. Any other stored value leaves the
		// visibilities unchanged.
		String unlockmode = prefs.getString("unlockmode", "slip");

		if (unlockmode.equals("snap")) {
			slipUnlockLayout.setVisibility(View.GONE);
			snapUnlockView.setVisibility(View.VISIBLE);
		} else if (unlockmode.equals("slip")) {
			slipUnlockLayout.setVisibility(View.VISIBLE);
			snapUnlockView.setVisibility(View.GONE);
		}

		// Makes this activity the only BatteryMonitor listener, replacing any earlier one.
		BatteryMonitor.setListener(this);

		// The receiver stores the last percentage under power. The default 0 is shown until it has
		// run.
		int power = prefs.getInt("power", 0);
		batteryView.invalidate();
		powerText.setText(power + "%");

		if (NightClockReceiver.charging) {
			// start the charging animation
			uiHandler.sendEmptyMessageDelayed(723, 100);

			// At 100 percent while charging, the time left comes from the minutes since
			// fastchargeovertime instead of from the percentage estimate.
			if (power == 100) {

				long fastChargeOverTime = prefs.getLong("fastchargeovertime",
						Long.MAX_VALUE);
				long now = System.currentTimeMillis();

				long delta = now - fastChargeOverTime;
				// fastchargeovertime stays Long.MAX_VALUE until the receiver sees a full status,
				// which makes delta negative, so it is clamped to 0. For example, a stored time of
				// 10:00:00 with now at 10:07:30 gives 450000 ms, which becomes 7 minutes.
				if (delta <= 0) {
					delta = 0;
				}
				int minutes = (int) (delta / 1000 / 60);

				updateFastChargeTime(minutes);

				FastChargeThread fastChargeThread = new FastChargeThread(this);
				fastChargeThread.start();
			} else {
				// Below 100 percent only the fast stage is lit. Green #FF84f33c marks the active
				// stage and grey #999999 the others.
				remindTimeText.setText(formatRemainTime(power));

				cycleChargingIcon.setImageResource(R.drawable.charge_1);
				fastChargeText.setTextColor(Color.parseColor("#FF84f33c"));
				cycleChargeText.setTextColor(Color.parseColor("#999999"));
				flowChargeText.setTextColor(Color.parseColor("#999999"));
			}
		} else {
			remindTimeText.setText(R.string.remainuncharge);

			cycleChargingIcon.setImageResource(R.drawable.charge_0);
			fastChargeText.setTextColor(Color.parseColor("#999999"));
			cycleChargeText.setTextColor(Color.parseColor("#999999"));
			flowChargeText.setTextColor(Color.parseColor("#999999"));
		}

	}

	@Override
	public void onClick(View v) {

		// Only the snap-unlock image registers this listener, so every click here is a snap
		// unlock.
		startActivity(new Intent(this, LockedActivity.class));
		overridePendingTransition(R.anim.enter_bottom2top,
				R.anim.out_bottom2top);

	}

	@Override
	protected void onPause() {

		super.onPause();
		if (chargingAnimation != null) {
			if (chargingAnimation.isRunning())
				chargingAnimation.stop();
			chargingAnimation = null;
		}

		adMob.pause();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int left;
		int right;
		int top;
		int bottom;

		int deltaX = 0;

		switch (event.getAction()) {
		// touch the screen
		case MotionEvent.ACTION_DOWN:
			touchStartX = (int) event.getRawX();
			break;
		// let go of the screen
		case MotionEvent.ACTION_UP:
			touchStartX = (int) event.getRawX();

			// Releasing past two thirds of the screen width opens the locked clock. On a
			// 720-pixel-wide screen the threshold is 480. Otherwise the slider snaps back to the
			// left.
			if (touchStartX > 2 * MainActivity.screenWidth / 3) {
				startActivity(new Intent(this, LockedActivity.class));
			} else {
				v.layout(0, 0, v.getWidth(), v.getHeight());
			}

			break;
		// rub against the sreen
		case MotionEvent.ACTION_MOVE:

			int touchNowX = (int) event.getRawX();
			deltaX = touchNowX - touchStartX;

			left = v.getLeft() + deltaX;
			top = v.getTop();
			right = v.getRight() + deltaX;
			bottom = v.getBottom();

			// Keeps the slider inside the track from 0 to outLockWidth and keeps its width when it
			// hits either end.
			if (left < 0) {
				left = 0;
				right = v.getWidth();
			}

			if (right > MainActivity.outLockWidth) {
				left = MainActivity.outLockWidth - v.getWidth();
				right = MainActivity.outLockWidth;
			}

			v.layout(left, top, right, bottom);

			// Resets the start point, so the next move is measured from this position.
			touchStartX = (int) event.getRawX();

			break;
		}
		// Returning true consumes the gesture, so the view keeps getting MOVE and UP events after
		// DOWN.
		return true;
	}

	@Override
	public void onPowerChanged(int power) {

		batteryView.invalidate();
		powerText.setText(power + "%");

		if (NightClockReceiver.charging) {
			remindTimeText.setText(formatRemainTime(power));
		} else {
			remindTimeText.setText(R.string.remainuncharge);
		}

	}

	/**
	 * Maps minutes since the battery reported full onto the stages. From 0 to 5 minutes the cycle
	 * stage is lit and 30 - minutes remain. From 6 to 29 the flow stage is lit and the percentage
	 * is at least 98; for example, 12 minutes shows 18 remaining. At 30 or more the power is set
	 * to 100, the charging flag is cleared and the full notice is posted.
	 */
	final void updateFastChargeTime(final int minutes) {

		if (minutes <= 5) {
			remindTimeText.setText(getString(R.string.remaintime,
					new Integer(0), new Integer(30 - minutes)));

			cycleChargingIcon.setImageResource(R.drawable.charge_2);
			fastChargeText.setTextColor(Color.parseColor("#999999"));
			cycleChargeText.setTextColor(Color.parseColor("#FF84f33c"));
			flowChargeText.setTextColor(Color.parseColor("#999999"));

		} else if (minutes > 5 && minutes < 30) {

			int power = prefs.getInt("power", 100);

			// Only raises the stored and shown percentage, never lowers it. The new value is
			// committed, so other screens read 98 as well.
			if (power < 98) {
				power = 98;
				prefsEditor.putInt("power", power).commit();

				batteryView.invalidate();
				powerText.setText(power + "%");
			}

			int remain = 30 - minutes;
			remindTimeText.setText(getString(R.string.remaintime, new Integer(
					0), new Integer(remain)));

			cycleChargingIcon.setImageResource(R.drawable.charge_3);
			fastChargeText.setTextColor(Color.parseColor("#999999"));
			cycleChargeText.setTextColor(Color.parseColor("#999999"));
			flowChargeText.setTextColor(Color.parseColor("#FF84f33c"));

		} else if (minutes >= 30) {

			int power = prefs.getInt("power", 100);

			if (power < 100) {
				power = 100;
				prefsEditor.putInt("power", power).commit();

				batteryView.invalidate();
				powerText.setText(power + "%");
			}

			chargingIcon.setVisibility(View.GONE);

			remindTimeText.setText(R.string.remainfull);

			cycleChargingIcon.setImageResource(R.drawable.charge_0);
			fastChargeText.setTextColor(Color.parseColor("#999999"));
			cycleChargeText.setTextColor(Color.parseColor("#999999"));
			flowChargeText.setTextColor(Color.parseColor("#999999"));

			// Clearing the static flag makes onResume and onPowerChanged show the not-charging
			// text until the receiver sees charging again.
			NightClockReceiver.charging = false;

			// notificationManager is non-null while the notice is shown, so repeated calls do not
			// post it again.
			if (BatteryMonitor.notificationManager == null) {
				BatteryMonitor.showFullNotification(getApplicationContext());
			}

		}
	}

	@Override
	public void onChargingStarted() {

		uiHandler.sendEmptyMessage(723);
		int power = prefs.getInt("power", 0);
		remindTimeText.setText(formatRemainTime(power));

		cycleChargingIcon.setImageResource(R.drawable.charge_1);
		fastChargeText.setTextColor(Color.parseColor("#FF84f33c"));
		cycleChargeText.setTextColor(Color.parseColor("#999999"));
		flowChargeText.setTextColor(Color.parseColor("#999999"));

		// Removes any full notice, so the next full event can post it again.
		BatteryMonitor.cancelNotification();

	}

	@Override
	public void onStatusChanged(int status) {

		// Only discharging, not-charging and full are handled here. Other statuses change nothing
		// on this screen.
		switch (status) {
		case BatteryManager.BATTERY_STATUS_DISCHARGING:// discharge
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			if (chargingAnimation != null) {
				if (chargingAnimation.isRunning())
					chargingAnimation.stop();
				chargingAnimation = null;
			}
			chargingIcon.setVisibility(View.GONE);

			remindTimeText.setText(R.string.remainuncharge);

			cycleChargingIcon.setImageResource(R.drawable.charge_0);
			fastChargeText.setTextColor(Color.parseColor("#999999"));
			cycleChargeText.setTextColor(Color.parseColor("#999999"));
			flowChargeText.setTextColor(Color.parseColor("#999999"));
			break;
		case BatteryManager.BATTERY_STATUS_FULL:

			// The receiver forwards a full status only while fastchargeovertime is unset, so this
			// runs once per charge.
			FastChargeThread fastChargeThread = new FastChargeThread(this);
			fastChargeThread.start();

			break;
		}

	}

	/**
	 * Estimates the time to full as five hours scaled by the missing charge, plus 30 minutes,
	 * split into hours and minutes. For power 40, rate is 0.6, giving 180 minutes, plus 30 makes
	 * 210, shown as 3 and 30. At 100 percent it gives 0 and 30.
	 */
	private String formatRemainTime(int power) {

		float rate = (1.0f - (power / 100f));
		int minutes;

		minutes = (int) (rate * (5 * 60));

		minutes += 30;
		int hour = minutes / 60;
		int remain = minutes % 60;
		return getString(R.string.remaintime, new Integer(hour), new Integer(
				remain));

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		adMob.destroy();

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.night_clock_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent = null;
		switch (item.getItemId()) {
		case R.id.set:
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.more:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://more-apps.example/"));
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}

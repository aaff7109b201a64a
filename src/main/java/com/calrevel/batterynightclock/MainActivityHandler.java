/*
 * Main-thread handler for MainActivity. Message 723 shows the charging icon and starts its frame
 * animation. Message 118 shows the minutes left of the 30-minute stage, then passes the elapsed
 * minutes to updateFastChargeTime.
 */
package com.calrevel.batterynightclock;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class MainActivityHandler extends Handler {
	final MainActivity activity;

	MainActivityHandler(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		// start the charging animation
		case 723:
			if (activity.chargingIcon.getVisibility() == View.GONE) {
				activity.chargingIcon.setVisibility(View.VISIBLE);
			}
			// The drawable is fetched again whenever onPause or a discharge has set the field to
			// null. A drawable that is still held is restarted only if it has stopped.
			if (activity.chargingAnimation == null) {
				activity.chargingAnimation = (AnimationDrawable) activity.chargingIcon
						.getBackground();
				activity.chargingAnimation.start();

			} else {
				if (!activity.chargingAnimation.isRunning())
					activity.chargingAnimation.start();

			}
			break;
		// fast charge finished, arg1 holds the elapsed minutes
		case 118:
			Log.i("jdoe", "fast charge over");
			// With arg1 of 10 this shows 20 remaining. updateFastChargeTime may then replace the
			// text for that stage.
			activity.remindTimeText
					.setText(activity.getString(R.string.remaintime,
							new Integer(0), new Integer(30 - msg.arg1)));

			activity.updateFastChargeTime(msg.arg1);
			break;

		}
		super.handleMessage(msg);
	}
}

/*
 * Click handler for MainActivity's header menu icon. It opens SettingActivity with that activity
 * as the context.
 */
package com.calrevel.batterynightclock;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final MainActivity activity;

	SettingsClickListener(MainActivity mainActivity) {

		this.activity = mainActivity;
	}

	@Override
	public void onClick(View v) {

		activity.startActivity(new Intent(activity, SettingActivity.class));
	}

}

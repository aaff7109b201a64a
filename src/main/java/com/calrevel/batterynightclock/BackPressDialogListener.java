/*
 * Finishes the settings screen it was built with once the interstitial's back-press dialog reports
 * that it is done; it keeps no other state.
 */
package com.calrevel.batterynightclock;

import com.menue.adlibs.admob.DialogListener;

/**
 * Back on the settings screen: closes the screen once the interstitial's back-press dialog is
 * done.
 */
class BackPressDialogListener implements DialogListener {
	final SettingActivity activity;

	BackPressDialogListener(SettingActivity settingActivity) {

		this.activity = settingActivity;
	}

	@Override
	public void onDialogDone() {

		activity.finish();
	}

}

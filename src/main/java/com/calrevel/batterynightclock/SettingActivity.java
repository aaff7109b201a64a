/*
 * Settings screen built from the setting XML. The PreferenceManager is pointed at the app's shared
 * preferences file before the preferences are added, so settings go to the same file the rest of
 * the app reads. It runs a banner ad in the openxad layout that follows the resume, pause and
 * destroy lifecycle. On Back, it gives the stored interstitial a BackPressDialogListener before
 * the default Back handling runs.
 */
package com.calrevel.batterynightclock;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.menue.adlibs.admob.AdMob;

public class SettingActivity extends PreferenceActivity {

	private AdMob adMob;
	private AdcApplication app;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before addPreferencesFromResource, so the inflated preferences read and write
		// this file instead of the default one.
		getPreferenceManager().setSharedPreferencesName(
				"bbmf_jdoe");

		setContentView(R.layout.activity_setting);
		addPreferencesFromResource(R.xml.setting);
		adMob = new AdMob(this);
		adMob.set("ca-app-pub-0000000000000000/0000000000");

		adMob.buildInMobiAd();

		adMob.start((LinearLayout) findViewById(R.id.openxad));

		app = (AdcApplication) this.getApplication();
		app.setInterstitial(new com.menue.adlibs.admob.c(this,
				"ca-app-pub-0000000000000000/1111111111").b());

	}

	@Override
	protected void onResume() {

		super.onResume();
		adMob.resume();
	}

	@Override
	protected void onPause() {

		super.onPause();
		adMob.pause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		adMob.destroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			app.getInterstitial().a(new BackPressDialogListener(this));
			ret = super.onKeyDown(keyCode, event);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}

/*
 * start adds a full-width text view, at least 50 dp tall; other methods do nothing.
 */
package com.menue.adlibs.admob;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad library's banner: start puts a plain placeholder banner into the ad slot.
 */
public class AdMob {

	private final Activity activity;

	public AdMob(Activity activity) {
		this.activity = activity;
	}

	public void set(String unitId) {
	}

	public void buildInMobiAd() {
	}

	public void start(LinearLayout layout) {
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
		banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
		layout.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}

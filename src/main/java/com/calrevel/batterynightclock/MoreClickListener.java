/*
 * Click handler that opens an external more-apps web page through an ACTION_VIEW intent, started
 * from the main activity it holds.
 */
package com.calrevel.batterynightclock;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Header more icon: opens the more-apps page, as the options menu's "more" item does.
 */
class MoreClickListener implements View.OnClickListener {
	final MainActivity activity;

	MoreClickListener(MainActivity mainActivity) {

		this.activity = mainActivity;
	}

	@Override
	public void onClick(View v) {

		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://more-apps.example/")));
	}

}

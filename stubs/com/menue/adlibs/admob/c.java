package com.menue.adlibs.admob;

import android.app.Activity;

/**
 * Stand-in for the ad library's interstitial. There is no ad to show, so the back-press dialog is
 * done at once.
 */
public class c {

	public c(Activity activity, String unitId) {
	}

	/** The interstitial to store in AdmobApplication. */
	public c b() {
		return this;
	}

	/** Shows the back-press dialog; with no ad, tells the listener at once that it is done. */
	public void a(DialogListener listener) {
		listener.onDialogDone();
	}
}

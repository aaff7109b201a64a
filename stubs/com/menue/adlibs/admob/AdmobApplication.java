package com.menue.adlibs.admob;

import android.app.Application;

/**
 * Stand-in for the ad library's Application: holds the interstitial that the screens set.
 */
public class AdmobApplication extends Application {

	private c interstitial;

	public void setInterstitial(c interstitial) {
		this.interstitial = interstitial;
	}

	public c getInterstitial() {
		return interstitial;
	}
}

package com.menue.adlibs.admob;

/**
 * Stand-in for the ad library's listener that hears when the interstitial's back-press dialog is
 * done.
 */
public interface DialogListener {

	void onDialogDone();
}

package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in for the legacy mediation API's listener that hears a custom banner's result.
 */
public interface CustomEventBannerListener {

	void onReceivedAd(View view);

	void onFailedToReceiveAd();
}

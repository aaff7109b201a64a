package jp.co.privonia.gnadsdk.interstitial;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the GNAd SDK's interstitial controller: its posted task refreshes it on the main
 * thread. There is no ad network here, so a refresh loads nothing.
 */
public class InterstitialController {

	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable postTask = new ControllerRefreshTask(this);

	void refresh(boolean force) {
	}
}

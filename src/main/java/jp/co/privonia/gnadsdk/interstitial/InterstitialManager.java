/*
 * Keeps the interstitial's visibility flag, its current content and its event listener, and
 * exposes them through a static getInstance accessor. The close tasks read the listener from it
 * and switch visibility off through it.
 */
package jp.co.privonia.gnadsdk.interstitial;

import jp.co.privonia.gnadsdk.video.VideoInterstitialAd;

public class InterstitialManager {

	private static InterstitialManager sInstance = null;

	private boolean visible = false;
	private InterstitialContent content = null;
	private InterstitialEventListener listener = null;

	/**
	 * Locked on the class; it returns whatever sInstance holds, and nothing in this class assigns
	 * it.
	 */
	public static synchronized InterstitialManager getInstance() {
		return sInstance;
	}

	public InterstitialEventListener getListener() {
		return listener;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		// Each visibility change is also passed to a(...) when the content is a
		// VideoInterstitialAd; other content only updates the flag.
		if(content != null && content instanceof VideoInterstitialAd) {
			((VideoInterstitialAd)content).a(visible);
		}
	}
}

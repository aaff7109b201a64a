package jp.co.privonia.gnadsdk.video;

import jp.co.privonia.gnadsdk.interstitial.InterstitialContent;

/**
 * Stand-in for the GNAd SDK's video interstitial; there is no player here to show or hide.
 */
public class VideoInterstitialAd implements InterstitialContent {

	public void a(boolean visible) {
	}
}

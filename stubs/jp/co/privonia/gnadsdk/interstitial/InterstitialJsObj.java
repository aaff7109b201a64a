package jp.co.privonia.gnadsdk.interstitial;

/**
 * Stand-in for the GNAd SDK's script bridge of an interstitial, bound to its activity.
 */
public class InterstitialJsObj {

	final InterstitialActivity act;

	public InterstitialJsObj(InterstitialActivity act) {
		this.act = act;
	}
}

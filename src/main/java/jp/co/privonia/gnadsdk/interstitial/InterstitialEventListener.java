/*
 * Callbacks for the end of an interstitial: onClosed after a normal close, onFailed with an error
 * code.
 */
package jp.co.privonia.gnadsdk.interstitial;

public interface InterstitialEventListener {

	void onClosed();

	void onFailed(int errorCode);
}

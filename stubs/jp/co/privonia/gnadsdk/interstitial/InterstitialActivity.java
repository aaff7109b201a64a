package jp.co.privonia.gnadsdk.interstitial;

import android.app.Activity;

/**
 * Stand-in for the GNAd SDK's interstitial screen, which holds its InterstitialManager.
 */
public class InterstitialActivity extends Activity {

	final InterstitialManager manager = new InterstitialManager();
}

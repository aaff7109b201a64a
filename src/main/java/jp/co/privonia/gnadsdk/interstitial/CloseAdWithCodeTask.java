/*
 * Runnable that hides the interstitial and finishes its activity, then passes the stored error
 * code to the listener's onFailed, if a listener is set.
 */
package jp.co.privonia.gnadsdk.interstitial;

class CloseAdWithCodeTask implements Runnable {

	final InterstitialJsObj jsObj;

	private final int code;

	CloseAdWithCodeTask(InterstitialJsObj jsObj, int code) {
		this.jsObj = jsObj;
		this.code = code;
	}

	@Override
	public void run() {
		this.jsObj.act.manager.setVisible(false);
		this.jsObj.act.finish();
		if (this.jsObj.act.manager.getListener() != null) {
			this.jsObj.act.manager.getListener().onFailed(code);
		}
	}
}

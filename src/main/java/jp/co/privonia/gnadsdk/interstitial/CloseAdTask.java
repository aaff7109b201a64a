/*
 * Runnable that hides the interstitial and finishes its activity, then calls onClosed on the
 * manager's listener if one is set.
 */
package jp.co.privonia.gnadsdk.interstitial;

class CloseAdTask implements Runnable {

	final InterstitialJsObj jsObj;

	CloseAdTask(InterstitialJsObj jsObj) {
		this.jsObj = jsObj;
	}

	@Override
	public void run() {
		this.jsObj.act.manager.setVisible(false);
		this.jsObj.act.finish();
		if (this.jsObj.act.manager.getListener() != null) {
			this.jsObj.act.manager.getListener().onClosed();
		}
	}
}

/*
 * Runnable that asks its owning InterstitialController to refresh, passing true.
 */
package jp.co.privonia.gnadsdk.interstitial;

class ControllerRefreshTask implements Runnable {

	final InterstitialController owner;

	ControllerRefreshTask(InterstitialController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.refresh(true);
	}
}

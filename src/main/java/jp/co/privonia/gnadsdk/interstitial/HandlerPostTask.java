/*
 * Timer task that posts the owner's postTask to its Handler, so the work runs on the handler's
 * thread.
 */
package jp.co.privonia.gnadsdk.interstitial;

import java.util.TimerTask;

class HandlerPostTask extends TimerTask {

	final InterstitialController owner;

	HandlerPostTask(InterstitialController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// ハンドラにタスクを投稿する
		owner.handler.post(owner.postTask);
	}
}

package jp.co.privonia.gnadsdk.banner;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Stand-in for the GNAd SDK's banner view listener: passes the view's reports on to the mediation
 * host's listener.
 */
public class MediationListener {

	private final GNAdMediationAdapter adapter;
	private final String label;
	private final CustomEventBannerListener listener;

	public MediationListener(GNAdMediationAdapter adapter, String label,
			CustomEventBannerListener listener) {
		this.adapter = adapter;
		this.label = label;
		this.listener = listener;
	}

	public void onReceiveAd(GNAdMediationView view) {
		adapter.log.write("GNAdSDK", "onReceiveAd : " + label);
		listener.onReceivedAd(view);
	}

	public void onFailedToReceiveAd() {
		adapter.log.write("GNAdSDK", "onFailedToReceiveAd : " + label);
		listener.onFailedToReceiveAd();
	}
}

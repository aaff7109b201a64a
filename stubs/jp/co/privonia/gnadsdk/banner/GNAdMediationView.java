package jp.co.privonia.gnadsdk.banner;

import android.app.Activity;
import android.util.Size;
import android.view.View;

/**
 * Stand-in for the GNAd SDK's banner view. There is no ad network here, so start() reports the
 * view itself as received.
 */
public class GNAdMediationView extends View {

	private MediationListener listener;

	public GNAdMediationView(Activity activity, Size size, ClickAction clickAction) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.getWidth() * density));
		setMinimumHeight((int) (size.getHeight() * density));
	}

	public void setLogPriority(int priority) {
	}

	public void setAppId(String appId) {
	}

	public void setListener(MediationListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	public void stop() {
	}

	public void release() {
		listener = null;
	}
}

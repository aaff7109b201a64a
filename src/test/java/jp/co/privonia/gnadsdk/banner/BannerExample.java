/*
 * Manual demo of the banner mediation adapter. It builds a bare activity and asks the adapter for
 * a banner, using the server parameter and size from system properties. It prints whichever
 * listener callback arrives, then destroys the adapter. Log output goes to standard out so the
 * adapter's logging is visible.
 */
package jp.co.privonia.gnadsdk.banner;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The mediation host's part: requests a banner through the adapter for -Dparam (the server
 * parameter, "appId[,loglevel]") and -Dsize (WIDTHxHEIGHT in dp), prints what the listener gets,
 * then destroys the adapter. Run alone: mvn test -Dtest=BannerExample -Dparam=123,info
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {

	@Test
	public void requestBanner() {
		ShadowLog.stream = System.out;
		String param = System.getProperty("param", "123");
		// -Dsize=300x250 gives width 300 and height 250; a value without an x leaves one element,
		// and the parse below throws.
		String[] size = System.getProperty("size", "320x50").split("x");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GNAdMediationAdapter adapter = new GNAdMediationAdapter();
		adapter.requestBannerAd(new CustomEventBannerListener() {
			@Override
			public void onReceivedAd(View view) {
				System.out.println("received " + view.getClass().getSimpleName() + " "
						+ view.getMinimumWidth() + "x" + view.getMinimumHeight());
			}

			@Override
			public void onFailedToReceiveAd() {
				System.out.println("failed to receive an ad");
			}
		}, activity, "example", param,
				new AdSize(Integer.parseInt(size[0]), Integer.parseInt(size[1])),
				new MediationAdRequest(), null);
		// Called as soon as requestBannerAd returns; callbacks that arrive later are not waited
		// for.
		adapter.destroy();
		System.out.println("destroyed");
	}
}

package jp.co.privonia.gnadsdk.banner;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GNAdMediationAdapterTest {

	/**
	 * Holds each report in arrival order: the received view, or the string failed. JUnit makes a
	 * new instance for each test method, so the list starts empty in each test.
	 */
	private final List<Object> reports = new ArrayList<>();
	private final CustomEventBannerListener listener = new CustomEventBannerListener() {
		@Override
		public void onReceivedAd(View view) {
			reports.add(view);
		}

		@Override
		public void onFailedToReceiveAd() {
			reports.add("failed");
		}
	};
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * The label and the empty MediationAdRequest are fixed. Only the server parameter and the size
	 * vary; the tests give the parameter as an app id, with an optional log level after a comma.
	 */
	private GNAdMediationAdapter request(String serverParameter, AdSize size) {
		GNAdMediationAdapter adapter = new GNAdMediationAdapter();
		adapter.requestBannerAd(listener, activity, "label", serverParameter, size,
				new MediationAdRequest(), null);
		return adapter;
	}

	@Test
	public void requestsTheBestFittingBannerAndReportsItReceived() {
		// Of the fixed stub sizes, only 320x50 and 468x60 fit inside 480x100, and 468x60 covers
		// more area (28080 against 16000).
		GNAdMediationAdapter adapter = request("123", new AdSize(480, 100));
		assertEquals(1, reports.size());
		View banner = (View) reports.get(0);
		assertSame(adapter.mAdView, banner);
		// The stub view sets its minimum size to dp times density, and Robolectric's default
		// screen has a density of 1, so the dp values come through unchanged.
		assertEquals(468, banner.getMinimumWidth());
		assertEquals(60, banner.getMinimumHeight());
		// The first adapter is released before a second one is requested on the same activity.
		adapter.destroy();

		// With no size asked for, the standard banner is requested.
		reports.clear();
		adapter = request("123", null);
		banner = (View) reports.get(0);
		assertEquals(320, banner.getMinimumWidth());
		assertEquals(50, banner.getMinimumHeight());
	}

	@Test
	public void failsOnceWithoutAViewOnEmptyOrNonNumericAppIdOrNoFittingSize() {
		String[] parameters = { "", "12a,info", "123" };
		// In the third case, 100x20 is smaller than every fixed stub size, so no size fits.
		AdSize[] sizes = { AdSize.BANNER, AdSize.BANNER, new AdSize(100, 20) };
		for (int i = 0; i < parameters.length; i++) {
			reports.clear();
			GNAdMediationAdapter adapter = request(parameters[i], sizes[i]);
			// Exactly one failure and no view is expected, so the adapter must neither also report
			// success nor keep a half-built view.
			assertEquals(List.of("failed"), reports);
			assertNull(adapter.mAdView);
		}
	}

	@Test
	public void logsOnlyAtTheInfoLevelOfTheServerParameter() {
		String[] parameters = { "123,warn", "123,none", "123", "123,info" };
		// Only the info level produces INFO entries. A missing level logs nothing, like warn and
		// none.
		int[] expected = { 0, 0, 0, 3 };
		for (int i = 0; i < parameters.length; i++) {
			// The log is cleared each round so that the count covers a single request.
			ShadowLog.clear();
			request(parameters[i], AdSize.BANNER);
			assertEquals(parameters[i], expected[i], ShadowLog.getLogs().stream()
					.filter(log -> log.type == Log.INFO).count());
		}
	}
}

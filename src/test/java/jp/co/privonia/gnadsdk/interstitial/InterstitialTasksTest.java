package jp.co.privonia.gnadsdk.interstitial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.co.privonia.gnadsdk.video.VideoInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTasksTest {

	private final List<Object> calls = new ArrayList<>();
	/**
	 * There is one activity per test. showing reuses its manager, so fields set by an earlier call
	 * stay until they are replaced.
	 */
	private final InterstitialActivity activity = Robolectric
			.buildActivity(InterstitialActivity.class).setup().get();

	/** The ad on screen: video content and a listener, as the SDK's loading code sets them. */
	private InterstitialJsObj showing(boolean withListener) {
		ReflectionHelpers.setField(activity.manager, "content", new VideoInterstitialAd() {
			@Override
			public void a(boolean visible) {
				calls.add("visible " + visible);
			}
		});
		// When withListener is false, the listener field is left as it was, not cleared.
		if (withListener) {
			ReflectionHelpers.setField(activity.manager, "listener",
					new InterstitialEventListener() {
						@Override
						public void onClosed() {
							calls.add("closed");
						}

						@Override
						public void onFailed(int errorCode) {
							calls.add("failed " + errorCode);
						}
					});
		}
		return new InterstitialJsObj(activity);
	}

	@Test
	public void closeHidesTheVideoFinishesAndTellsTheListener() {
		new CloseAdTask(showing(true)).run();
		assertEquals(List.of("visible false", "closed"), calls);
		// Closing finishes the activity as well as notifying the listener.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closeWithCodeReportsTheCodeAndWithoutListenerStillCloses() {
		new CloseAdWithCodeTask(showing(true), 7).run();
		assertEquals(List.of("visible false", "failed 7"), calls);

		calls.clear();
		// The listener is cleared by hand because showing(false) keeps the listener set by the
		// first part of this test.
		ReflectionHelpers.setField(activity.manager, "listener", null);
		new CloseAdTask(showing(false)).run();
		assertEquals(List.of("visible false"), calls);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void timerTaskPostsTheControllerRefreshOnItsHandler() {
		InterstitialController controller = new InterstitialController() {
			@Override
			void refresh(boolean force) {
				calls.add("refresh " + force);
			}
		};
		// Running the task only posts to the controller's main-looper handler, so nothing has run
		// yet.
		new HandlerPostTask(controller).run();
		assertTrue(calls.isEmpty());
		// Idling the main looper runs the posted work, which is expected to ask for a forced
		// refresh.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("refresh true"), calls);
	}
}

/*
 * Robolectric tests of the settings screen. They cover toggles and the unlock mode written to
 * preferences and read by the main screen, the back key closing the screen, the colour dialog
 * saving a hue from the ring, and the brightness dialog saving on OK and discarding on Cancel. The
 * screen is built from the intent that the main screen's menu icon starts. Rows are tapped through
 * the preference list, so the real dialogs appear.
 */
package com.calrevel.batterynightclock;

import static com.calrevel.batterynightclock.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private SettingActivity settings;

	/** The settings screen opens from the main screen's menu icon. */
	@Before
	public void setUp() throws Exception {
		reset();
		startMain().findViewById(R.id.header_menu).performClick();
		settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup().get();
	}

	/** Taps the preference's row in the settings list; returns the dialog it opens. */
	private AlertDialog open(String key) {
		// Clicks every row whose key matches, casting each adapter item to Preference. It returns
		// the latest dialog even when this tap opened none, so a checkbox key yields an older
		// dialog or null.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference preference = (Preference) list.getAdapter().getItem(i);
			if (key.equals(preference.getKey())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first search that returns the first view of the given type, the root included, or
		// null.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void settingsChangedOnScreenAreWhatTheScreensRead() throws Exception {
		// Tapping the checkbox row toggles autostop from its default true to false, with no dialog
		// involved.
		open("autostop");
		assertFalse(prefs().getBoolean("autostop", true));

		AlertDialog unlockmode = open("unlockmode");
		// Item 1 is snap; the view argument can be null because the click is delivered by
		// position.
		unlockmode.getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals("snap", prefs().getString("unlockmode", "slip"));
		// A new main screen reads the stored mode and shows the snap button.
		assertEquals(View.VISIBLE, startMain().findViewById(R.id.snapunlock).getVisibility());
	}

	@Test
	public void backHandsTheListenerToTheInterstitialWhichClosesTheScreen() {
		// Finishing happens within onKeyDown itself, with no looper idling before the check.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void colourDialogSavesTheHuePickedOnTheRingFromTheCentreOrOk() {
		AlertDialog dialog = open("clockcolorpick");
		ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
		// With a 320 x 470 screen the picker is 224 x 235, centred at (112, 117), its ring
		// 38 to 78 px out: straight below the centre is a quarter turn, halfway from magenta
		// to blue.
		touch(picker, MotionEvent.ACTION_DOWN, 112, 117 + 58);
		touch(picker, MotionEvent.ACTION_MOVE, 112, 117 + 58);
		touch(picker, MotionEvent.ACTION_UP, 112, 117 + 58);
		// A touch on the ring alone leaves the dialog open.
		assertTrue(dialog.isShowing());
		// Tapping the centre accepts the current colour and closes the dialog.
		touch(picker, MotionEvent.ACTION_DOWN, 112, 117);
		touch(picker, MotionEvent.ACTION_UP, 112, 117);
		assertEquals(Color.rgb(0x80, 0, 0xFF), prefs().getInt("clockcolorpick", 0));
		assertFalse(dialog.isShowing());

		dialog = open("clockcolorpick");
		picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
		// The reopened picker starts on the saved colour.
		assertEquals(Color.rgb(0x80, 0, 0xFF), picker.getCurrentColor());
		// 58 px right of the centre lies inside the 38 to 78 px ring at hue zero, red; OK then
		// saves it without a centre tap.
		touch(picker, MotionEvent.ACTION_DOWN, 112 + 58, 117);
		touch(picker, MotionEvent.ACTION_MOVE, 112 + 58, 117);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Color.RED, prefs().getInt("clockcolorpick", 0));
	}

	@Test
	public void brightnessDialogSavesOnOkAndDiscardsOnCancel() {
		SeekBarPreference preference = (SeekBarPreference) settings.findPreference("screenbrightness");
		AlertDialog dialog = open("screenbrightness");
		SeekBar seekBar = find(dialog.getWindow().getDecorView(), SeekBar.class);
		// With nothing stored, the slider starts at 50.
		assertEquals(50, seekBar.getProgress());
		seekBar.setProgress(30);
		// setProgress does not call onStopTrackingTouch, so it is called by hand to refresh the
		// dialog's label.
		preference.onStopTrackingTouch(seekBar);
		assertEquals("Brightness 30%", ((TextView) ((ViewGroup) seekBar.getParent()).getChildAt(0))
				.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(30, prefs().getInt("screenbrightness", 0));
		assertEquals("30%", preference.getSummary().toString());

		dialog = open("screenbrightness");
		seekBar = find(dialog.getWindow().getDecorView(), SeekBar.class);
		seekBar.setProgress(80);
		preference.onStopTrackingTouch(seekBar);
		// Cancel keeps the stored 30 and the summary, even though the slider was moved to 80.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(30, prefs().getInt("screenbrightness", 0));
		assertEquals("30%", preference.getSummary().toString());
	}
}

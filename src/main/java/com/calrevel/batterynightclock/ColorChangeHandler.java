/*
 * Stores a color picked in the color preference's dialog under that preference's key, tells its
 * change listener, then dismisses the dialog.
 */
package com.calrevel.batterynightclock;

import android.content.SharedPreferences;

class ColorChangeHandler implements ColorListener {
	final ClockColorPreference preference;

	ColorChangeHandler(ClockColorPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onColorSelected(int color) {
		SharedPreferences.Editor editor = preference.getEditor();
		editor.putInt(preference.getKey(), color);
		editor.commit();

		preference.callChangeListener(new Integer(color));
		preference.getDialog().dismiss();
	}
}

/*
 * OK-button handler of the color preference's dialog. It reads the picker's current color, stores
 * it under the preference's key, and reports the same value to the change listener.
 */
package com.calrevel.batterynightclock;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final ClockColorPreference preference;

	PositiveClickListener(ClockColorPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = preference.getEditor();
		editor.putInt(preference.getKey(), preference.colorPicker.getCurrentColor());
		editor.commit();

		preference.callChangeListener(new Integer(preference.colorPicker.getCurrentColor()));
	}
}

/*
 * Dialog preference whose dialog holds a ColorPickerView, seeded with the colour stored under this
 * preference's key (default #FF84f33c). The picker and the OK button get handler objects
 * (ColorChangeHandler, PositiveClickListener) built around this preference. callChangeListener is
 * overridden only to widen access so those package classes can call it. Each time the dialog is
 * built, a new handler and a new picker are created, and the colorPicker field is replaced.
 */
package com.calrevel.batterynightclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class ClockColorPreference extends DialogPreference {
	private ColorListener colorListener;
	/**
	 * Package-visible so the OK handler in this package can reach the current picker; it is null
	 * until the dialog has been built once.
	 */
	ColorPickerView colorPicker;

	public ClockColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		this.colorListener = new ColorChangeHandler(this);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setPadding(-20, -20, -20, -20);
		layout.setOrientation(LinearLayout.VERTICAL);

		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// The first and last stops are equal, so the sweep gradient joins with no seam where the
		// angle wraps from 360° back to 0°.
		int[] hueColors = { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
				0xFFFFFF00, 0xFFFF0000 };

		this.colorPicker = new ColorPickerView(getContext(), this.colorListener, hueColors,
				prefs.getInt(getKey(), Color.parseColor("#FF84f33c")));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

		this.colorPicker.setLayoutParams(params);

		layout.addView(this.colorPicker);

		builder.setView(layout);
		builder.setPositiveButton(android.R.string.ok,
				new PositiveClickListener(this));
	}

	/** Opens Preference's protected call to the dialog listeners in this package. */
	@Override
	protected boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}

}

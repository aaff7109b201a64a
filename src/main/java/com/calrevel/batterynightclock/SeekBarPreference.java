/*
 * Dialog preference that edits a whole-number percentage with a seek bar built in code. Its title,
 * default and maximum come from the android-namespace attributes text, defaultValue and max; when
 * these are absent they are the brightness string, 50 and 100. currentValue is the working value.
 * It is loaded from storage when the summary or the dialog is built and updated when a drag ends.
 * It is persisted only when the dialog closes with the positive button, which also updates the
 * "N%" summary.
 */
package com.calrevel.batterynightclock;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	private SeekBar seekBar;
	private TextView valueText;
	private Context context;

	private String title;
	private int maxValue;
	private int defaultValue;

	private int currentValue = 0;

	public SeekBarPreference(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;

		// The text attribute is read as a string resource id, not as literal text.
		this.title = context
				.getResources()
				.getString(
						attrs.getAttributeResourceValue(
								"http://schemas.android.com/apk/res/android",
								"text", R.string.brightness));
		this.defaultValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "defaultValue",
				50);
		this.maxValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "max", 100);

		currentValue = defaultValue;

	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		currentValue = this.getPersistedInt(defaultValue);
		this.setSummary(String.valueOf(currentValue) + "%");

		return super.onCreateView(parent);
	}

	@Override
	protected View onCreateDialogView() {

		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		valueText = new TextView(context);
		valueText.setGravity(Gravity.LEFT);
		valueText.setTextSize(20);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueText, params);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Reloads the saved value, so the dialog opens at the last value saved rather than a value
		// dragged in a cancelled dialog.
		if (shouldPersist()) {
			currentValue = this.getPersistedInt(defaultValue);
		}

		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);
		return layout;
	}

	@Override
	protected void onBindDialogView(View v) {

		super.onBindDialogView(v);
		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {

		super.onSetInitialValue(restore, defaultValue);
		// Without persistence this falls back to 50 rather than the defaultValue attribute.
		currentValue = shouldPersist() ? this.getPersistedInt(this.defaultValue)
				: 50;

	}

	@Override
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {

		String t = String.valueOf(value) + "%";
		// The title and the number are joined with no separator.
		valueText.setText(title != null ? title.concat(t) : t);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {

		// currentValue changes only when a touch drag ends. onProgressChanged only updates the
		// label.
		currentValue = seekBar.getProgress();

	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		super.onDialogClosed(positiveResult);
		// On cancel nothing is stored. The next time the dialog view is built, it reloads the
		// saved value.
		if (positiveResult) {
			persistInt(currentValue);
			this.setSummary(String.valueOf(currentValue) + "%");
		}
	}

}

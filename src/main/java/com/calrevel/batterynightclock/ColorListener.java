/*
 * Single-method callback that receives the picked colour as an ARGB int.
 */
package com.calrevel.batterynightclock;

/**
 * Told by ColorPickerView when a colour is picked.
 */
public interface ColorListener {

	void onColorSelected(int color);
}

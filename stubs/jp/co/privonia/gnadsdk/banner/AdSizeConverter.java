package jp.co.privonia.gnadsdk.banner;

import android.util.Size;

/**
 * Stand-in for the GNAd SDK's size converter: a banner size in dp as the size the view takes.
 */
public class AdSizeConverter {

	public static Size convert(int width, int height) {
		return new Size(width, height);
	}
}

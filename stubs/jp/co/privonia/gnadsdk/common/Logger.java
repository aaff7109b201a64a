package jp.co.privonia.gnadsdk.common;

import android.util.Log;

/**
 * Stand-in for the GNAd SDK's logger: writes info messages through android.util.Log only when
 * its level is INFO or lower.
 */
public class Logger {

	private final int level;

	public Logger(String name, int level) {
		this.level = level;
	}

	public void write(String tag, String message) {
		if (level <= Log.INFO) {
			Log.i(tag, message);
		}
	}
}

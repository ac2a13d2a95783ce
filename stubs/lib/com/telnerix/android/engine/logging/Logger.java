// Stand-in for the Zong carrier-billing SDK logger (com.telnerix.android.engine.logging.Logger), which is not available.
package com.telnerix.android.engine.logging;

import android.util.Log;

public class Logger {

	public static void debug(String tag, String... messages) {
		StringBuilder sb = new StringBuilder();
		for (String m : messages) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(m);
		}
		Log.d(tag, sb.toString());
	}

	public static void error(String tag, String message, Throwable t) {
		Log.e(tag, message, t);
	}
}

// Stand-in for the Zong carrier-billing SDK string helpers (com.telnerix.android.engine.util.StringUtils), which is not available.
package com.telnerix.android.engine.util;

public class StringUtils {

	/** Drops control characters; null becomes "". */
	public static String sanitize(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("\\p{Cntrl}", "");
	}
}

/*
 * Static logging helpers: logInfo and logWarning discard their input, and logDebug writes to the
 * Android debug log only when debugSwitch equals "y", ignoring case, replacing a null or empty tag
 * with "nqav".
 */
package com.jallaren.antivirus.settings;

import android.text.TextUtils;
import android.util.Log;

public final class DebugLog {

	private static String debugSwitch = "n";	
	private static boolean traceEnabled = false;

	public static void logInfo(String tag, String msg) {
	}

	public static void logWarning(String tag, String msg) {
	}
	
	public static void logDebug(String tag, String msg) {
		if(debugSwitch.equalsIgnoreCase("y"))
			if (TextUtils.isEmpty(tag))
				Log.d("nqav", msg);
			else
				Log.d(tag, msg);
	}
}

/*
 * Static helpers that round a double to a decimal place, cache this app's package name and the SDK
 * level in static fields on first use, and compare a process record's package with this app's.
 */
package com.jallaren.antivirus.settings;

import android.content.Context;

public class AppUtil {

	/**
	 * Multiplies by 10 to the precision, rounds to an int and divides back, so 3.14159 at
	 * precision 2 gives 314 / 100 = 3.14.
	 */
	public static double roundTo(double roundIn, int precision) {
		int factor = 1;
		for (int n = 0; n < precision; n++) {
			factor *= 10;
		}
		return ((double) ((int) Math.round(roundIn * factor))) / factor;
	}

	public static String s_packageName = null;

	public static String getAppPackageName(Context context) {
		if (context == null) {
			return null;
		}

		if (s_packageName == null) {
			s_packageName = context.getPackageName();
		}

		return s_packageName;
	}

	private static Integer sdkVersion = null;

	public static boolean isFroyoOrLater() {
		if (sdkVersion == null) {
			sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		}

		return sdkVersion >= 8;
	}

	public static boolean isCurrentApp(Context context, AppProcessInfo task) {
		boolean toReturn = false;

		if (context != null && task != null) {
			if (s_packageName == null) {
				s_packageName = context.getPackageName();
			}

			toReturn = s_packageName.equals(task.packageName);
		}

		return toReturn;
	}
}

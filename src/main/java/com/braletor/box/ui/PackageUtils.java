/*
 * Static helpers that ask the package manager whether a package is installed, whether it has a
 * launch intent, and to start it.
 */
package com.braletor.box.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtils {
	public static final String[] KEY_ALGORITHMS = { "RSA", "DSA", };

	/**
	 * Scans every installed application on each call, so the cost grows with the number of
	 * installed apps.
	 */
	public static boolean isInstalled(Context context, String pkg) {
		List installedList = context.getPackageManager().getInstalledApplications(0);
		for (int i = 0; i < installedList.size(); i++) {
			ApplicationInfo info = (ApplicationInfo) installedList.get(i);
			if (((ApplicationInfo) info).packageName.equals(pkg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any exception thrown while resolving or starting the intent is printed and reported as
	 * false.
	 */
	public static boolean launchApp(String pkg, Context context) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True only when the package manager returns a launch intent for the package.
	 */
	public static boolean hasLaunchIntent(Context context, String appName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(appName);
		return intent != null;
	}
}

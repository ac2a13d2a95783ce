/*
 * Static facade that reads and writes int and boolean settings keyed by ProtectionKey. Each call
 * fetches the settingPrefs wrapper from the AppPrefs2 instance for the given context and hands the
 * read or write to it.
 */
package com.jallaren.antivirus.settings;

import android.content.Context;

public class IntBoolSettings {

	/**
	 * Returns the raw PrefsWrapper type, so the callers' assignment to PrefsWrapper<ProtectionKey>
	 * is an unchecked conversion with no cast.
	 */
	private static PrefsWrapper getSettings(Context context) {
		AppPrefs2 prefs = AppPrefs2.getInstance2(context);
		return prefs.settingPrefs;
	}

	public static boolean isSettingEnabled(Context context, ProtectionKey key) {
		PrefsWrapper<ProtectionKey> prefs = getSettings(context);

		return prefs.getBoolean(key);
	}

	public static int getIntSetting(Context context, ProtectionKey key, int defValue) {
		PrefsWrapper<ProtectionKey> prefs = getSettings(context);

		return prefs.getInt(key, defValue);
	}

	public static boolean getBoolSetting(Context context, ProtectionKey key, boolean defValue) {
		PrefsWrapper<ProtectionKey> prefs = getSettings(context);

		return prefs.getBoolean(key, defValue);
	}

	public static void setIntSetting(Context context, ProtectionKey key, int value) {
		PrefsWrapper<ProtectionKey> prefs = getSettings(context);

		prefs.setInt(key, value);
	}

	public static void setBoolSetting(Context context, ProtectionKey key, boolean value) {
		PrefsWrapper<ProtectionKey> prefs = getSettings(context);

		prefs.setBoolean(key, value);
	}

}

/*
 * Static facade for string and boolean settings keyed by AppStartupKey. Every method fetches the
 * imConfigPrefs wrapper of the AppPrefs2 instance for the context and passes the read or write to
 * it, so values share storage with other users of that wrapper.
 */
package com.jallaren.antivirus.settings;

import android.content.Context;

public class StringBoolSettings {

	private static PrefsWrapper getSettings(Context context) {
		AppPrefs2 prefs = AppPrefs2.getInstance2(context);
		return prefs.imConfigPrefs;
	}

	/**
	 * No default is passed, so the value for an unset key is whatever PrefsWrapper.getString(key)
	 * yields.
	 */
	public static String getStringSetting(Context context, AppStartupKey key) {
		PrefsWrapper<AppStartupKey> prefs = getSettings(context);
		return prefs.getString(key);
	}

	public static String getStringSettingOr(Context context, AppStartupKey key,
			String defValue) {
		PrefsWrapper<AppStartupKey> prefs = getSettings(context);

		return prefs.getString(key, defValue);
	}

	public static boolean getBoolSetting(Context context, AppStartupKey key,
			boolean defValue) {
		PrefsWrapper<AppStartupKey> prefs = getSettings(context);

		return prefs.getBoolean(key, defValue);
	}

	public static void setStringSetting(Context context, AppStartupKey key,
			String data) {
		PrefsWrapper<AppStartupKey> prefs = getSettings(context);

		prefs.setString(key, data);
	}

	public static void setBoolSetting(Context context, AppStartupKey key,
			boolean value) {
		PrefsWrapper<AppStartupKey> prefs = getSettings(context);

		prefs.setBoolean(key, value);
	}

	/**
	 * Same as getBoolSetting, but the default for an unset key is left to PrefsWrapper.
	 */
	public static boolean isSettingEnabled(Context context, AppStartupKey key) {
		PrefsWrapper<AppStartupKey> prefs = getSettings(context);

		return prefs.getBoolean(key);
	}

}

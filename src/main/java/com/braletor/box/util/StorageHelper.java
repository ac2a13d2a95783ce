package com.braletor.box.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * 本地存储：模块的偏好设置和SD卡状态
 */
public class StorageHelper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(ServerConfig.SERVICE_KEY, Context.MODE_PRIVATE);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanPref(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

package com.braletor.box.util;

import java.util.Locale;

/**
 * 设备语言判断
 */
public class DeviceInfo {

	public static boolean isEnglish() {
		return "en".equalsIgnoreCase(Locale.getDefault().getLanguage());
	}

	public static boolean isChinese() {
		return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
	}
}

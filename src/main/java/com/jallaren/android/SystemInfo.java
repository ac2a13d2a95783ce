package com.jallaren.android;

import java.util.Locale;

/**
 * Region information taken from the default locale.
 */
public class SystemInfo {

	/**
	 * True for the zh-CN locale, the same test NetworkHelper.getDialingCode uses for its Chinese
	 * code.
	 */
	public static boolean isChinaRegion() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage().equalsIgnoreCase("zh") && locale.getCountry().equalsIgnoreCase("CN");
	}
}

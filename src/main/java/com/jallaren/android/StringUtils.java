package com.jallaren.android;

import android.content.Context;
import android.text.TextUtils;

public class StringUtils {
	/**
	 * Always returns a new one-character string.
	 */
	public static String charToString(Context context, char c) {
		String s = null;
		char[] ch = null;
		if (s == null) {
			ch = new char[] { c };
			s = new String(ch);
		}
		return s;
	}

	public static boolean isLongEnough(String s) {
		// The 8-character minimum matches the length last8Digits keeps.
		return s != null && s.length() >= 8;
	}

	public static String[] splitToChars(Context context, String s) {
		if (s == null)
			return null;
		int sl = s.length();

		String[] sa = new String[sl];
		for (int i = 0; i < sl; i++) {
			String s2 = charToString(context, s.charAt(i));
			sa[i] = s2;
		}
		return sa;
	}

	/**
	 * returns a string containing only the digits in the passed in string plus
	 * the '+' char if it is the first character.
	 */
	public static String digitsOnly(String s) {
		if (!TextUtils.isEmpty(s)) {
			String result = "";
			// Only a leading '+' survives. A null or empty input is returned unchanged.
			if (s.charAt(0) == '+') {
				result = "+";
			}
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (Character.isDigit(c)) {
					result = result + c;
				}
			}
			s = result;
		}
		return s;
	}

	/**
	 * returns the last eight characters of the digits-only form.
	 */
	public static String last8Digits(String s) {
		String last8 = digitsOnly(s);
		// Example: "+1 555-123-4567" becomes "+15551234567", whose last 8 characters are
		// "51234567".
		if (last8 != null && last8.length() > 8) {
			return last8.substring(last8.length() - 8, last8.length());
		}
		return last8;
	}

	public static String escapeQuotes(String s) {
		// Doubles single quotes for use inside SQL string literals. Null passes through.
		return (s != null) ? s.replaceAll("'", "''") : s;
	}
}

package com.jallaren.antivirus.contact.vcard;

import java.util.Locale;

/**
 * Builds a display name from structured name parts. The writing system of the parts decides the
 * order: western names read "prefix given middle family, suffix" (or "family, given middle" when
 * the given name does not come first), Chinese and Korean names "familymiddlegiven" without
 * spaces, Japanese names "family middle given".
 */
public class NameFormatter {
	public static final int STYLE_UNDEFINED = 0;
	public static final int STYLE_WESTERN = 1;
	public static final int STYLE_CJK = 2;
	public static final int STYLE_CHINESE = 3;
	public static final int STYLE_JAPANESE = 4;
	public static final int STYLE_KOREAN = 5;

	private final String language;

	/**
	 * The prefix, last-name prefix, suffix and conjunction lists serve name splitting, which this
	 * formatter does not do; only the locale is used. A null locale means the default locale.
	 */
	public NameFormatter(String commonPrefixes, String commonLastNamePrefixes,
			String commonSuffixes, String commonConjunctions, Locale locale) {
		Locale l = locale == null ? Locale.getDefault() : locale;
		language = l.getLanguage().toLowerCase(Locale.US);
	}

	/**
	 * Sets the style from the characters of the name: any kana makes it Japanese, any hangul
	 * Korean, other CJK ideographs CJK, and latin letters western.
	 */
	public void detectNameStyle(NameParts name) {
		int style = STYLE_UNDEFINED;
		String[] parts = { name.prefix, name.givenNames, name.middleName, name.familyName,
				name.suffix };
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part == null) {
				continue;
			}
			for (int j = 0; j < part.length(); j++) {
				int s = styleOf(part.charAt(j));
				if (s == STYLE_JAPANESE || s == STYLE_KOREAN) {
					name.nameStyle = s;
					return;
				}
				if (s == STYLE_CJK || (s == STYLE_WESTERN && style == STYLE_UNDEFINED)) {
					style = s;
				}
			}
		}
		name.nameStyle = style;
	}

	private static int styleOf(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		if (block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA
				|| block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) {
			return STYLE_JAPANESE;
		}
		if (block == Character.UnicodeBlock.HANGUL_SYLLABLES
				|| block == Character.UnicodeBlock.HANGUL_JAMO
				|| block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO) {
			return STYLE_KOREAN;
		}
		if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
			return STYLE_CJK;
		}
		if (Character.isLetter(c)) {
			return STYLE_WESTERN;
		}
		return STYLE_UNDEFINED;
	}

	/**
	 * Resolves the styles the characters leave open through the locale: CJK becomes Japanese,
	 * Korean or (otherwise) Chinese; undefined becomes the locale's own style, western outside
	 * Chinese, Japanese and Korean locales.
	 */
	public int adjustNameStyle(int nameStyle) {
		if (nameStyle == STYLE_CJK || nameStyle == STYLE_UNDEFINED) {
			if (language.equals("ja")) {
				return STYLE_JAPANESE;
			}
			if (language.equals("ko")) {
				return STYLE_KOREAN;
			}
			if (nameStyle == STYLE_CJK || language.equals("zh")) {
				return STYLE_CHINESE;
			}
			return STYLE_WESTERN;
		}
		return nameStyle;
	}

	public String format(NameParts name, boolean givenNameFirst) {
		switch (name.nameStyle) {
		case STYLE_CJK:
		case STYLE_CHINESE:
		case STYLE_KOREAN:
			return join(name.prefix, name.familyName, name.middleName, name.givenNames,
					name.suffix, false, false, false);
		case STYLE_JAPANESE:
			return join(name.prefix, name.familyName, name.middleName, name.givenNames,
					name.suffix, true, false, false);
		default:
			if (givenNameFirst) {
				return join(name.prefix, name.givenNames, name.middleName, name.familyName,
						name.suffix, true, false, true);
			}
			return join(name.prefix, name.familyName, name.givenNames, name.middleName,
					name.suffix, true, true, true);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String join(String prefix, String part1, String part2, String part3,
			String suffix, boolean useSpace, boolean commaAfterPart1, boolean commaBeforeSuffix) {
		String separator = useSpace ? " " : "";
		StringBuilder sb = new StringBuilder();
		if (!isEmpty(prefix)) {
			sb.append(prefix.trim());
		}
		if (!isEmpty(part1)) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(part1.trim());
		}
		boolean afterPart1 = true;
		String[] rest = { part2, part3 };
		for (int i = 0; i < rest.length; i++) {
			if (isEmpty(rest[i])) {
				continue;
			}
			if (sb.length() > 0) {
				if (afterPart1 && commaAfterPart1 && !isEmpty(part1)) {
					sb.append(',');
				}
				sb.append(separator);
			}
			sb.append(rest[i].trim());
			afterPart1 = false;
		}
		if (!isEmpty(suffix)) {
			if (sb.length() > 0) {
				if (commaBeforeSuffix) {
					sb.append(',');
				}
				sb.append(separator);
			}
			sb.append(suffix.trim());
		}
		return sb.toString();
	}
}

package com.jallaren.antivirus.contact.vcard;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers shared by the vCard reader and writer.
 */
public class VCardUtils {
	/**
	 * vCard TEL types (upper case, without "X-") and the ContactsContract Phone types they stand
	 * for. HOME, WORK, CELL, FAX, PAGER, VOICE and PREF are handled on their own.
	 */
	private static final Map<String, Integer> PHONE_TYPES = new HashMap<String, Integer>();

	static {
		PHONE_TYPES.put("MOBILE", 2);
		PHONE_TYPES.put("OTHER", 7);
		PHONE_TYPES.put("CALLBACK", 8);
		PHONE_TYPES.put("CAR", 9);
		PHONE_TYPES.put("COMPANY-MAIN", 10);
		PHONE_TYPES.put("ISDN", 11);
		PHONE_TYPES.put("MAIN", 12);
		PHONE_TYPES.put("RADIO", 14);
		PHONE_TYPES.put("TELEX", 15);
		PHONE_TYPES.put("TLX", 15);
		PHONE_TYPES.put("TTY-TDD", 16);
		PHONE_TYPES.put("ASSISTANT", 19);
		PHONE_TYPES.put("MMS", 20);
	}

	/**
	 * The vCard type code for a type name: the Japanese names ("v21_japanese", "v30_japanese",
	 * "docomo") give VCardConfig.TYPE_JAPANESE, every other name ("default", "v21_generic", ...)
	 * VCardConfig.TYPE_GENERIC.
	 */
	public static int getEncodingCode(String typeName) {
		if (typeName != null) {
			String name = typeName.trim().toLowerCase();
			if (name.endsWith("japanese") || name.equals("docomo")) {
				return VCardConfig.TYPE_JAPANESE;
			}
		}
		return VCardConfig.TYPE_GENERIC;
	}

	/**
	 * The Phone type for the TYPE values of a TEL property, as an Integer, or the custom label
	 * (a String, from an unknown type; "X-" is dropped) when no known type is given. Without any
	 * TYPE the number counts as a home number; VOICE alone makes it "other".
	 */
	public static Object parsePhoneType(Collection types) {
		boolean home = false, work = false, fax = false, cell = false, pager = false;
		boolean voice = false;
		int known = -1;
		String label = null;
		if (types != null) {
			for (Iterator it = types.iterator(); it.hasNext();) {
				String type = (String) it.next();
				if (type == null) {
					continue;
				}
				String upper = type.trim().toUpperCase();
				if (upper.equals("PREF")) {
					continue;
				} else if (upper.equals("HOME")) {
					home = true;
				} else if (upper.equals("WORK")) {
					work = true;
				} else if (upper.equals("FAX")) {
					fax = true;
				} else if (upper.equals("CELL")) {
					cell = true;
				} else if (upper.equals("PAGER")) {
					pager = true;
				} else if (upper.equals("VOICE") || upper.equals("MSG")) {
					voice = true;
				} else {
					String bare = upper.startsWith("X-") ? upper.substring(2) : upper;
					Integer mapped = PHONE_TYPES.get(bare);
					if (mapped != null) {
						known = mapped.intValue();
					} else if (label == null) {
						label = type.trim().toUpperCase().startsWith("X-") ? type.trim().substring(2)
								: type.trim();
					}
				}
			}
		}
		if (fax) {
			return Integer.valueOf(home ? 5 : work ? 4 : 13);
		}
		if (pager) {
			return Integer.valueOf(work ? 18 : 6);
		}
		if (cell) {
			return Integer.valueOf(work ? 17 : 2);
		}
		if (known >= 0) {
			return Integer.valueOf(known);
		}
		if (home) {
			return Integer.valueOf(1);
		}
		if (work) {
			return Integer.valueOf(3);
		}
		if (label != null) {
			return label;
		}
		return Integer.valueOf(voice ? 7 : 1);
	}

	/**
	 * Fills an insert of a postal-address row for the raw contact inserted first in the batch.
	 */
	public static void fillPostalInsert(int vcardType, ContentProviderOperation.Builder op,
			PostalEntry pe) {
		op.withValueBackReference("raw_contact_id", 0);
		op.withValue("mimetype", "vnd.android.cursor.item/postal-address_v2");
		op.withValue("data2", pe.type);
		if (pe.type == 0) {
			op.withValue("data3", pe.label);
		}
		op.withValue("data4", pe.street);
		op.withValue("data5", pe.pobox);
		op.withValue("data6", pe.neighborhood);
		op.withValue("data7", pe.city);
		op.withValue("data8", pe.region);
		op.withValue("data9", pe.postcode);
		op.withValue("data10", pe.country);
		op.withValue("data1", pe.getDisplayString(vcardType));
		if (pe.isPrimary) {
			op.withValue("is_primary", 1);
		}
	}

	/**
	 * The phonetic parts joined with spaces: given name first for generic vCards, family name
	 * first for Japanese ones.
	 */
	public static String buildPhoneticDisplayName(int vcardType, String last, String middle,
			String first) {
		String[] parts = vcardType == VCardConfig.TYPE_JAPANESE ? new String[] { last, middle, first }
				: new String[] { first, middle, last };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (!TextUtils.isEmpty(parts[i]) && parts[i].trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(parts[i].trim());
			}
		}
		return sb.toString();
	}
}

package com.jallaren.antivirus.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Caller-number location store over regions.db. Mobile segments (the first seven digits, e.g.
 * 1380013) sit in sections13/14/15/18 keyed by the five digits after "1x" and point at a row of
 * cities; area codes sit in cities.citycode. Well-known service numbers come from
 * CommonPhoneNumbers.xml in the files folder.
 */
public class ItpStore {

	private static ItpStore instance = null;

	private final Context context;
	private final RegionDbHelper helper;
	private Map commonNumbers = null;

	private ItpStore(Context context) {
		this.context = context;
		helper = new RegionDbHelper(context);
	}

	public static synchronized ItpStore getInstance(Context context) {
		if (instance == null) {
			instance = new ItpStore(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Loads CommonPhoneNumbers.xml once; a missing or broken file gives an empty table.
	 */
	private synchronized Map getCommonNumbers() {
		if (commonNumbers == null) {
			commonNumbers = new HashMap();
			File file = new File(context.getFilesDir(), "CommonPhoneNumbers.xml");
			if (file.exists()) {
				InputStream in = null;
				try {
					in = new FileInputStream(file);
					Map parsed = new PhoneNumberMapParser().parse(in);
					if (parsed != null) {
						commonNumbers = parsed;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
						// ignore
					}
				}
			}
		}
		return commonNumbers;
	}

	/** True for a well-known service number. */
	public boolean containsNumber(String number) {
		return getCommonNumbers().containsKey(number);
	}

	/** The name of a well-known service number. */
	public String getLocationName(String number) {
		return (String) getCommonNumbers().get(number);
	}

	/**
	 * Without a region entry, a mobile number is named by its operator; anything else gives null.
	 */
	public String getFallbackLocation(String number) {
		String digits = normalize(number);
		if (digits.length() == 11 && digits.charAt(0) == '1') {
			return getOperator(digits);
		}
		return null;
	}

	/**
	 * province, district and operator of the number, or null when nothing is known.
	 */
	public ContentValues queryNumberInfo(String number) {
		String digits = normalize(number);
		SQLiteDatabase db;
		try {
			db = helper.getReadableDatabase();
		} catch (Exception e) {
			return null;
		}
		Cursor cursor = null;
		try {
			if (digits.length() >= 7 && digits.charAt(0) == '1') {
				String table = sectionTable(digits);
				if (table == null) {
					return null;
				}
				cursor = db.rawQuery("SELECT c.province, c.district FROM " + table
						+ " s, cities c WHERE s._id = ? AND c._id = s.cityindex",
						new String[] { digits.substring(2, 7) });
			} else if (digits.length() >= 3 && digits.charAt(0) == '0') {
				String code4 = digits.length() >= 4 ? digits.substring(0, 4) : digits;
				cursor = db.rawQuery("SELECT province, district FROM cities WHERE citycode = ? OR citycode = ?"
						+ " ORDER BY citycode DESC LIMIT 1",
						new String[] { digits.substring(1, 3), code4.substring(1) });
			} else {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			ContentValues values = new ContentValues();
			values.put("province", cursor.getString(0));
			values.put("district", cursor.getString(1));
			values.put("operator", digits.charAt(0) == '1' ? getOperator(digits) : "");
			return values;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Stores what ItpFileHandler parsed: index 0 the area-code segments, index 1 the mobile
	 * segments. A cancelled parse stores nothing.
	 */
	public synchronized void saveSegments(List segments, boolean cancelled) {
		if (cancelled || segments == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Iterator lists = segments.iterator(); lists.hasNext();) {
				List list = (List) lists.next();
				if (list == null) {
					continue;
				}
				for (Iterator it = list.iterator(); it.hasNext();) {
					saveSegment(db, (NumberSegment) it.next());
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The segment's prefix names the place as "province district" (or just one name) and its code
	 * is the area code. A seven-digit number is a mobile segment of that place.
	 */
	private void saveSegment(SQLiteDatabase db, NumberSegment segment) {
		String place = segment.getPrefix() == null ? "" : segment.getPrefix().trim();
		String number = segment.getNumber() == null ? "" : segment.getNumber().trim();
		String[] names = place.split("[\\s,]+", 2);
		String province = names[0];
		String district = names.length > 1 ? names[1] : names[0];
		int cityCode = 0;
		try {
			cityCode = Integer.parseInt(segment.getCode());
		} catch (Exception e) {
			// no area code
		}
		long cityId = findOrAddCity(db, province, district, cityCode);
		if (segment.getSegmentType() == NumberSegment.NUMBER_SEVEN_TYPE) {
			String table = sectionTable(number);
			if (table != null) {
				ContentValues values = new ContentValues();
				values.put("_id", Integer.parseInt(number.substring(2, 7)));
				values.put("cityindex", cityId);
				db.replace(table, null, values);
			}
		}
	}

	private long findOrAddCity(SQLiteDatabase db, String province, String district, int cityCode) {
		Cursor cursor = db.rawQuery("SELECT _id FROM cities WHERE province = ? AND district = ?",
				new String[] { province, district });
		try {
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				if (cityCode != 0) {
					ContentValues values = new ContentValues();
					values.put("citycode", cityCode);
					db.update("cities", values, "_id = ?", new String[] { String.valueOf(id) });
				}
				return id;
			}
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("province", province);
		values.put("district", district);
		values.put("alpha", "");
		values.put("citycode", cityCode);
		return db.insert("cities", null, values);
	}

	/** sections13/14/15/18 for numbers starting 13, 14, 15, 18; null otherwise. */
	private static String sectionTable(String digits) {
		if (digits.length() < 7 || !digits.matches("\\d+")) {
			return null;
		}
		String head = digits.substring(0, 2);
		if (head.equals("13") || head.equals("14") || head.equals("15") || head.equals("18")) {
			return "sections" + head;
		}
		return null;
	}

	/** Drops spaces, dashes and a +86/0086 country prefix. */
	private static String normalize(String number) {
		String digits = number == null ? "" : number.replaceAll("[^0-9+]", "");
		if (digits.startsWith("+86")) {
			digits = digits.substring(3);
		} else if (digits.startsWith("0086")) {
			digits = digits.substring(4);
		}
		return digits.replace("+", "");
	}

	private static String getOperator(String digits) {
		String head = digits.substring(0, 3);
		if ("134 135 136 137 138 139 147 150 151 152 157 158 159 182 183 187 188".contains(head)) {
			return "中国移动";
		}
		if ("130 131 132 145 155 156 185 186".contains(head)) {
			return "中国联通";
		}
		if ("133 153 180 189".contains(head)) {
			return "中国电信";
		}
		return "";
	}
}

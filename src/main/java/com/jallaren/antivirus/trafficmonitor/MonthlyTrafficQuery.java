package com.jallaren.antivirus.trafficmonitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the traffic tables of nqavtraffic.db. A month row belongs to a billing period
 * that starts on the balance day (clamped to the month's length) and is stored under the year and
 * month in which the period starts. Rows read for a day or a period are kept until the matching
 * refresh call or a save.
 */
public class MonthlyTrafficQuery {

	private TrafficDbHelper dbHelper;

	private SQLiteDatabase db;

	private final HashMap dayAppCache = new HashMap();
	private final HashMap daySummaryCache = new HashMap();
	private final HashMap monthAppCache = new HashMap();

	public MonthlyTrafficQuery(Context context, boolean writable) {
		dbHelper = new TrafficDbHelper(context);
		db = writable ? dbHelper.getWritableDatabase() : dbHelper.getReadableDatabase();
	}

	public void close() {
		dayAppCache.clear();
		daySummaryCache.clear();
		monthAppCache.clear();
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
			db = null;
		}
	}

	public void refreshDailyData() {
		dayAppCache.clear();
		daySummaryCache.clear();
	}

	public void refreshMonthlyData() {
		monthAppCache.clear();
	}

	private static Calendar dayOf(Calendar cal) {
		Calendar c = Calendar.getInstance();
		if (cal != null) {
			c.setTimeInMillis(cal.getTimeInMillis());
		}
		return c;
	}

	/**
	 * Year and month (1-12) of the billing period that contains cal.
	 */
	private static int[] periodOf(Calendar cal, int balanceDay) {
		Calendar c = dayOf(cal);
		if (balanceDay < 1) {
			balanceDay = 1;
		}
		int startDay = Math.min(balanceDay, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		int today = c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		if (today < startDay) {
			c.add(Calendar.MONTH, -1);
		}
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1 };
	}

	private static String[] args(long... values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/**
	 * Adds the bytes to the row matching where/whereArgs, or replaces them when accumulate is
	 * false; inserts the row (with insertValues) when none matches.
	 */
	private void saveBytes(String table, String where, String[] whereArgs, ContentValues insertValues,
			long uplinkBytes, long downlinkBytes, boolean accumulate) {
		long up = uplinkBytes;
		long down = downlinkBytes;
		Cursor cursor = db.query(table, new String[] { "id", "f_uplink_mobile_size", "f_downlink_mobile_size" },
				where, whereArgs, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				if (accumulate) {
					up += cursor.getLong(1);
					down += cursor.getLong(2);
				}
				ContentValues values = new ContentValues();
				values.put("f_uplink_mobile_size", up);
				values.put("f_downlink_mobile_size", down);
				db.update(table, values, "id = ?", args(cursor.getLong(0)));
				return;
			}
		} finally {
			cursor.close();
		}
		insertValues.put("f_uplink_mobile_size", up);
		insertValues.put("f_downlink_mobile_size", down);
		db.insert(table, null, insertValues);
	}

	public void saveDayAppStats(AppTrafficRecord record, boolean accumulate) {
		ContentValues values = new ContentValues();
		values.put("f_year", record.year);
		values.put("f_month", record.month);
		values.put("f_day", record.day);
		values.put("f_uid", record.uid);
		saveBytes("t_day_app_stats", "f_year = ? AND f_month = ? AND f_day = ? AND f_uid = ?",
				args(record.year, record.month, record.day, record.uid), values,
				record.uplinkBytes, record.downlinkBytes, accumulate);
		dayAppCache.clear();
	}

	public void saveDayTotalStats(DailyTrafficSummary record, boolean accumulate) {
		ContentValues values = new ContentValues();
		values.put("f_year", record.year);
		values.put("f_month", record.month);
		values.put("f_day", record.day);
		saveBytes("t_day_total_stats", "f_year = ? AND f_month = ? AND f_day = ?",
				args(record.year, record.month, record.day), values,
				record.uplinkBytes, record.downlinkBytes, accumulate);
		daySummaryCache.clear();
	}

	/**
	 * Saves into the current billing period.
	 */
	public void saveMonthAppStats(AppTraffic record, boolean accumulate, int balanceDay) {
		int[] period = periodOf(null, balanceDay);
		ContentValues values = new ContentValues();
		values.put("f_year", period[0]);
		values.put("f_month", period[1]);
		values.put("f_uid", record.uid);
		saveBytes("t_month_app_stats", "f_year = ? AND f_month = ? AND f_uid = ?",
				args(period[0], period[1], record.uid), values,
				record.uplinkBytes, record.downlinkBytes, accumulate);
		monthAppCache.clear();
	}

	/**
	 * Saves into the current billing period.
	 */
	public void saveMonthTotalStats(TrafficUsage record, boolean accumulate, int balanceDay) {
		int[] period = periodOf(null, balanceDay);
		ContentValues values = new ContentValues();
		values.put("f_year", period[0]);
		values.put("f_month", period[1]);
		saveBytes("t_month_total_stats", "f_year = ? AND f_month = ?",
				args(period[0], period[1]), values,
				record.uplinkBytes, record.downlinkBytes, accumulate);
	}

	/**
	 * Total of the billing period containing cal (null: today); zero bytes when nothing was saved.
	 */
	public TrafficUsage queryMonthTotalStats(Calendar cal, int balanceDay) {
		int[] period = periodOf(cal, balanceDay);
		TrafficUsage usage = new TrafficUsage();
		usage.year = period[0];
		usage.month = period[1];
		Cursor cursor = db.query("t_month_total_stats",
				new String[] { "SUM(f_uplink_mobile_size)", "SUM(f_downlink_mobile_size)" },
				"f_year = ? AND f_month = ?", args(period[0], period[1]), null, null, null);
		try {
			if (cursor.moveToFirst()) {
				usage.uplinkBytes = cursor.getLong(0);
				usage.downlinkBytes = cursor.getLong(1);
			}
		} finally {
			cursor.close();
		}
		return usage;
	}

	/**
	 * Rows of one day, one AppTrafficRecord per uid.
	 */
	private List loadDayAppRows(Calendar cal) {
		Calendar c = dayOf(cal);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String key = year + "-" + month + "-" + day;
		List rows = (List) dayAppCache.get(key);
		if (rows != null) {
			return rows;
		}
		rows = new ArrayList();
		Cursor cursor = db.query("t_day_app_stats",
				new String[] { "f_uid", "SUM(f_uplink_mobile_size)", "SUM(f_downlink_mobile_size)" },
				"f_year = ? AND f_month = ? AND f_day = ?", args(year, month, day), "f_uid", null, null);
		try {
			while (cursor.moveToNext()) {
				AppTrafficRecord record = new AppTrafficRecord();
				record.year = year;
				record.month = month;
				record.day = day;
				record.uid = cursor.getInt(0);
				record.uplinkBytes = cursor.getLong(1);
				record.downlinkBytes = cursor.getLong(2);
				rows.add(record);
			}
		} finally {
			cursor.close();
		}
		dayAppCache.put(key, rows);
		return rows;
	}

	/**
	 * Copies the rows; uids missing from appInfoByUid are added up into one entry with uid -1.
	 */
	private static void mergeRows(List rows, Map appInfoByUid, List result, AppTraffic others) {
		for (int i = 0; i < rows.size(); i++) {
			AppTraffic row = (AppTraffic) rows.get(i);
			if (appInfoByUid != null && !appInfoByUid.containsKey(Integer.valueOf(row.uid))) {
				others.uplinkBytes += row.uplinkBytes;
				others.downlinkBytes += row.downlinkBytes;
			} else {
				result.add(row);
			}
		}
		if (others.uplinkBytes + others.downlinkBytes > 0) {
			result.add(others);
		}
	}

	/**
	 * Per-app traffic of one day (null: today), see mergeRows.
	 */
	public List getDailyAppTraffic(Calendar cal, HashMap appInfoByUid) {
		Calendar c = dayOf(cal);
		AppTrafficRecord others = new AppTrafficRecord();
		others.year = c.get(Calendar.YEAR);
		others.month = c.get(Calendar.MONTH) + 1;
		others.day = c.get(Calendar.DAY_OF_MONTH);
		List result = new ArrayList();
		mergeRows(loadDayAppRows(c), appInfoByUid, result, others);
		return result;
	}

	/**
	 * Per-app traffic of the billing period containing cal (null: today), see mergeRows.
	 */
	public List getAppTraffic(Calendar cal, int balanceDay, HashMap appInfoByUid) {
		int[] period = periodOf(cal, balanceDay);
		String key = period[0] + "-" + period[1];
		List rows = (List) monthAppCache.get(key);
		if (rows == null) {
			rows = new ArrayList();
			Cursor cursor = db.query("t_month_app_stats",
					new String[] { "f_uid", "SUM(f_uplink_mobile_size)", "SUM(f_downlink_mobile_size)" },
					"f_year = ? AND f_month = ?", args(period[0], period[1]), "f_uid", null, null);
			try {
				while (cursor.moveToNext()) {
					AppTraffic record = new AppTraffic();
					record.year = period[0];
					record.month = period[1];
					record.uid = cursor.getInt(0);
					record.uplinkBytes = cursor.getLong(1);
					record.downlinkBytes = cursor.getLong(2);
					rows.add(record);
				}
			} finally {
				cursor.close();
			}
			monthAppCache.put(key, rows);
		}
		AppTraffic others = new AppTraffic();
		others.year = period[0];
		others.month = period[1];
		List result = new ArrayList();
		mergeRows(rows, appInfoByUid, result, others);
		return result;
	}

	/**
	 * Traffic of uid on one day (null: today); zero bytes when it used none.
	 */
	public AppTrafficRecord queryRecord(int uid, Calendar cal) {
		Calendar c = dayOf(cal);
		List rows = loadDayAppRows(c);
		for (int i = 0; i < rows.size(); i++) {
			AppTrafficRecord row = (AppTrafficRecord) rows.get(i);
			if (row.uid == uid) {
				return row;
			}
		}
		AppTrafficRecord record = new AppTrafficRecord();
		record.year = c.get(Calendar.YEAR);
		record.month = c.get(Calendar.MONTH) + 1;
		record.day = c.get(Calendar.DAY_OF_MONTH);
		record.uid = uid;
		return record;
	}

	/**
	 * Total of one day (null: today); zero bytes when nothing was saved.
	 */
	public DailyTrafficSummary getDailySummary(Calendar cal) {
		Calendar c = dayOf(cal);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String key = year + "-" + month + "-" + day;
		DailyTrafficSummary summary = (DailyTrafficSummary) daySummaryCache.get(key);
		if (summary != null) {
			return summary;
		}
		summary = new DailyTrafficSummary();
		summary.year = year;
		summary.month = month;
		summary.day = day;
		Cursor cursor = db.query("t_day_total_stats",
				new String[] { "SUM(f_uplink_mobile_size)", "SUM(f_downlink_mobile_size)" },
				"f_year = ? AND f_month = ? AND f_day = ?", args(year, month, day), null, null, null);
		try {
			if (cursor.moveToFirst()) {
				summary.uplinkBytes = cursor.getLong(0);
				summary.downlinkBytes = cursor.getLong(1);
			}
		} finally {
			cursor.close();
		}
		daySummaryCache.put(key, summary);
		return summary;
	}

	/**
	 * Day totals of the count days ending with end (null: today), oldest first.
	 */
	public List getRecentRecords(Calendar end, int count) {
		List result = new ArrayList();
		for (int i = count - 1; i >= 0; i--) {
			Calendar c = dayOf(end);
			c.add(Calendar.DAY_OF_MONTH, -i);
			result.add(getDailySummary(c));
		}
		return result;
	}
}

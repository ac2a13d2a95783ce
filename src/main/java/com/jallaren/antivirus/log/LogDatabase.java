/*
 * Keeps app logs in one SQLite table, logs, stored as logs.db under a directory the caller passes
 * to open. Rows are told apart by t_category: insertVirusLog writes category 4, insertTypeLog
 * writes category 5, and saveCount keeps a running total in t_number for whatever category it is
 * given. Each static write method takes the shared lock, opens a new instance, makes one change,
 * trims inserted categories to their newest 100 rows and closes, dropping any exception. Readers
 * must call open before any query and close afterwards.
 */
package com.jallaren.antivirus.log;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class LogDatabase {
	/**
	 * The lock is static, so it covers every writer in this process. The write methods hold it
	 * through the whole open, write, trim and close sequence, so their inserts and trims never
	 * interleave.
	 */
	private static Object LOCK = new Object();
	/**
	 * Set only by open and reset to null by close. Every instance method except close dereferences
	 * it.
	 */
	private SQLiteDatabase db = null;

	/** Creates tables and indices */
	public void createTables() {
		// open calls this only when the file did not exist beforehand. An SQLException is printed
		// and swallowed.
		try {
			db.execSQL("DROP TABLE IF EXISTS TABLE_NAME");
			db.execSQL("CREATE TABLE  [" + TABLE_NAME + "] ( " + "[" + T_CATEGORY
					+ "] INTEGER NOT NULL,  " + "[" + T_TYPE + "] INTEGER NOT NULL DEFAULT 0,  "
					+ "[" + T_FILE_NAME + "] VARCHAR(128),  " + "[" + T_VIRUS_NAME
					+ "] VARCHAR(128),  " + "[" + T_DESCRIPT + "] VARCHAR(128),  " + "[" + T_NUMBER
					+ "] INTEGER,  " + "[" + T_TIME + "] TIMESTAMP NOT NULL);");
			db.execSQL("CREATE INDEX [index_type] ON [" + TABLE_NAME + "] ([" + T_TYPE + "]);");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void writeCount(final int category, final int count, final String descript,
			final String path) {
		// Each call opens its own connection, and finally closes it even when saveCount throws.
		// Exceptions are dropped, so the caller gets no sign of failure.
		synchronized (LOCK) {
			LogDatabase logDatabase = null;
			try {
				logDatabase = new LogDatabase();
				logDatabase.open(path);
				logDatabase.saveCount(category, count, descript);
			} catch (Exception e) {
			} finally {
				if (logDatabase != null) {
					logDatabase.close();
				}
			}
		}

	}

	public static void writeVirusLog(final int type, final String file, final String virusName,
			final String detail, final String path) {
		synchronized (LOCK) {
			LogDatabase logDatabase = null;
			try {
				logDatabase = new LogDatabase();
				logDatabase.open(path);
				logDatabase.insertVirusLog(type, file, virusName, detail);
				// Category 4 is trimmed after each insert, and writeTypeLog does the same for
				// category 5. writeCount does not trim.
				logDatabase.trimLogs(4);
			} catch (Exception e) {
			} finally {
				if (logDatabase != null) {
					logDatabase.close();
				}
			}
		}
	}

	

	public static void writeTypeLog(final int type, final String descript, final String path) {
		synchronized (LOCK) {
			LogDatabase logDatabase = null;
			try {
				logDatabase = new LogDatabase();
				logDatabase.open(path);
				logDatabase.insertTypeLog(type, descript);
				logDatabase.trimLogs(5);
			} catch (Exception e) {
			} finally {
				if (logDatabase != null) {
					logDatabase.close();
				}
			}
		}
	}

	/**
	 * Splits the text at its first two dashes, first space and first two colons to build a local
	 * Date. Null or a missing separator throws IllegalArgumentException, and a non-numeric field
	 * throws NumberFormatException. The year is passed minus 1900 and the month minus 1 because
	 * the deprecated Date constructor counts from those bases.
	 */
	private Date parseDate(String strTime) {
		if (strTime == null)
			throw new IllegalArgumentException();
		int offset1 = strTime.indexOf('-');
		int offset2 = strTime.indexOf('-', offset1 + 1);
		int offset3 = strTime.indexOf(' ');
		int offset4 = strTime.indexOf(':');
		int offset5 = strTime.indexOf(':', offset4 + 1);
		if (offset2 == -1 || offset1 == 0 || offset2 + 1 == strTime.length() || offset3 < 0
				|| offset4 == -1 || offset5 == -1) {
			throw new IllegalArgumentException();
		}
		int nYear = Integer.parseInt(strTime.substring(0, offset1));
		int nMonth = Integer.parseInt(strTime.substring(offset1 + 1, offset2));
		int nDay = Integer.parseInt(strTime.substring(offset2 + 1, offset3));
		int nHour = Integer.parseInt(strTime.substring(offset3 + 1, offset4));
		int nMinute = Integer.parseInt(strTime.substring(offset4 + 1, offset5));
		int nSecond = Integer.parseInt(strTime.substring(offset5 + 1, strTime.length()));
		Date date = new Date(nYear - 1900, nMonth - 1, nDay, nHour, nMinute, nSecond);
		return date;
	}

	private void trimLogs(int category) {
		String strTime = null;
		Cursor cursor = null;
		// Reads the newest 100 rows of the category. Only when all 100 come back is there anything
		// to delete.
		String sql = "select * from logs where t_category=" + category
				+ " order by t_time DESC limit 100";
		cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 99) {
					// The last row of this descending query is the 100th newest, and its time
					// becomes the cutoff. For example, with 130 rows the 30 rows older than the
					// cutoff are deleted.
					cursor.moveToLast();
					int index = cursor.getColumnIndexOrThrow(T_TIME);
					strTime = cursor.getString(index);
				}
			} catch (Exception e) {

			} finally {
				cursor.close();
			}
		}
		if(strTime != null) {
			// Only rows strictly older than the cutoff are removed, so rows that share the cutoff
			// time all stay and a category can keep slightly more than 100. The text comparison
			// holds because getCurrentTime writes fixed-width, zero-padded fields, so text order
			// equals time order.
			sql = "delete from logs where t_category=" + category + " and t_time < '" + strTime
					+ "'";
			db.execSQL(sql);
		}
	}
	public Cursor queryLogs(int nCategory) {
		// Returns at most 100 rows, newest first. The caller owns the cursor and must close it.
		String sql = "select * from logs where t_category=" + nCategory + " order by t_time DESC limit 100";
		return db.rawQuery(sql, null);
	}
	public void close() {
		// A second close, or a close without open, does nothing.
		if (db != null && db.isOpen()) {
			db.close();
		}
		db = null;
	}

	public LogDatabase() {
	}

	public void saveCount(int nCategory, int nValue, String descript) {
		Cursor c = null;
		ContentValues values = new ContentValues();
		values.put(T_CATEGORY, nCategory);
		values.put(T_DESCRIPT, descript);
		values.put(T_TIME, getCurrentTime());
		// Only the first matching row's t_number is added, but the update below writes the new
		// total into every row of the category. For example, stored 7 plus count 3 gives 10 in
		// each row.
		c = db.query(TABLE_NAME, null, T_CATEGORY + " =" + nCategory, null, null, null, null);
		boolean bInsert = false;
		if (c != null) {
			if (c.getCount() > 0) {
				try {
					if (c.moveToNext()) {
						int nPos = c.getColumnIndexOrThrow(T_NUMBER);
						int nOld = c.getInt(nPos);
						nValue += nOld;
						values.put(T_NUMBER, nValue);
					}
				} catch (Exception e) {

				} finally {
					c.close();
				}
			} else {
				c.close();
				values.put(T_NUMBER, nValue);
				bInsert = true;
			}
		}
		// If the cursor is null or reading the old number throws, bInsert stays false and the
		// update runs without t_number, so it changes only the description and time.
		if (!bInsert) {
			db.update(TABLE_NAME, values, T_CATEGORY + " =" + nCategory, null);
		} else
			db.insert(TABLE_NAME, null, values);

	}

	public void insertTypeLog(int nType, String descript) {
		ContentValues values = new ContentValues();
		values.put(T_CATEGORY, 5);
		values.put(T_TYPE, nType);
		values.put(T_DESCRIPT, descript);
		values.put(T_TIME, getCurrentTime());
		db.insert(TABLE_NAME, null, values);
	}

	public void insertVirusLog(int nType, String strFileName, String sVirusName, String sDescript) {
		ContentValues values = new ContentValues();
		values.put(T_CATEGORY, 4);
		values.put(T_TYPE, nType);
		values.put(T_FILE_NAME, strFileName);
		values.put(T_VIRUS_NAME, sVirusName);
		values.put(T_DESCRIPT, sDescript);
		values.put(T_TIME, getCurrentTime());
		db.insert(TABLE_NAME, null, values);
	}

	public void open(String strPath) {
		boolean bExist = true;

		// The file's existence is tested before opening because CREATE_IF_NECESSARY creates the
		// file, so a check made afterwards would always find it and createTables would never run.
		File databaseFileFile = new File(strPath + "/logs.db");
		if (!databaseFileFile.exists()) {
			bExist = false;
		}
		db = SQLiteDatabase.openDatabase(databaseFileFile.getAbsolutePath(), null,
				SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.CREATE_IF_NECESSARY);
		if (!bExist) {
			createTables();
		}
	}

	public int getNumber(int category) {
		int nValue = 0;
		try {
			Cursor c = queryLogs(category);
			if (c != null) {
				try {
					// Takes t_number from the newest row of the category, or 0 when there is none;
					// any exception also gives 0.
					if (c.moveToNext()) {
						int nPos = c.getColumnIndexOrThrow(T_NUMBER);
						int nOld = c.getInt(nPos);
						nValue = nOld;
					}
				} catch (Exception e) {

				} finally {
					c.close();
				}
			}
		} catch (Exception e) {
		}
		return nValue;
	}

	public Vector getVirusLogs() {
		Vector vLogs = new Vector();
		// Because it reads through queryLogs, it returns at most 100 records, newest first. title
		// carries the file name and extra the virus name, and exceptions propagate after the
		// cursor is closed.
		Cursor cursor = queryLogs(4);
		if (cursor != null) {
			vLogs = new Vector();
			try {
				while (cursor.moveToNext()) {
					int index = cursor.getColumnIndexOrThrow(T_TYPE);
					int nType = cursor.getInt(index);
					index = cursor.getColumnIndexOrThrow(T_FILE_NAME);
					String sFileName = cursor.getString(index);
					index = cursor.getColumnIndexOrThrow(T_VIRUS_NAME);
					String sVirusName = cursor.getString(index);
					index = cursor.getColumnIndexOrThrow(T_DESCRIPT);
					String sDescript = cursor.getString(index);
					index = cursor.getColumnIndexOrThrow(T_TIME);
					String sTime = cursor.getString(index);

					LogRecord record = new LogRecord();
					record.type = nType;
					record.extra = sVirusName;
					record.title = sFileName;
					record.summary = sDescript;
					record.time = sTime;
					vLogs.add(record);
				}
			} finally {
				cursor.close();
			}
		}
		return vLogs;
	}
	public int getVirusLogCount(){		
		// The result never exceeds 100, even when the table holds more category 4 rows.
		Vector vLogs = getVirusLogs();
		return vLogs.size();
	}
	public void deleteLogs(int nTabPosition) {
		// Removes every row whose category equals the argument, whatever kind of row it is.
		db.delete(TABLE_NAME, T_CATEGORY + " = " + nTabPosition, null);
	}

	public Vector getTypeLogs() {
		Vector vLogs = new Vector();
		Cursor cursor = queryLogs(5);
		if (cursor != null) {
			vLogs = new Vector();
			try {
				while (cursor.moveToNext()) {
					int index = cursor.getColumnIndexOrThrow(T_TYPE);
					int nType = cursor.getInt(index);
					index = cursor.getColumnIndexOrThrow(T_DESCRIPT);
					String sDescript = cursor.getString(index);
					index = cursor.getColumnIndexOrThrow(T_TIME);
					String sTime = cursor.getString(index);

					LogRecord record = new LogRecord();
					record.type = nType;
					record.summary = sDescript;
					if (sTime == null){
						Date date = (Date)parseDate(sTime);					
						int nTimezoneOffset = (int) date.getTimezoneOffset(); // 返回的是-时差
						long lTime = date.getTime() / 1000; // 转换成秒
						lTime -= nTimezoneOffset * 60;

						date.setTime(lTime * 1000);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						sTime = format.format(date);
					}
					record.time = sTime;
					vLogs.add(record);
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}

		return vLogs;
	}

	public String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat(XL_DATE_FORMAT);
		String sDate = format.format(c.getTime());
		return sDate;
	}

	/**
	 * trimLogs and queryLogs spell logs, t_category and t_time literally in their SQL, so renaming
	 * the table or a column here also requires editing those strings.
	 */
	private final static String TABLE_NAME = "logs";
	private final static String T_CATEGORY = "t_category";
	private final static String T_TYPE = "t_type";
	private final static String T_FILE_NAME = "t_file_name";
	private final static String T_VIRUS_NAME = "t_virus_name";
	private final static String T_DESCRIPT = "t_descript";
	private final static String T_NUMBER = "t_number";
	private final static String T_TIME = "t_time";

    public static final String XL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

}

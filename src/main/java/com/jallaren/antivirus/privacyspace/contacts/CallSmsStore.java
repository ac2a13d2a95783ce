package com.jallaren.antivirus.privacyspace.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jallaren.android.StringUtils;

import java.util.List;

/**
 * Holds private call-log and SMS rows and notifies observers after changes: code 1 for the call
 * log, 2 for SMS. Address lookups remove dashes from the stored address and match it when it ends
 * with the StringUtils.last8Digits value. A % or _ in that value acts as a LIKE wildcard.
 */
public class CallSmsStore extends ContactObserverList {
	private static CallSmsStore instance = null;
	private SQLiteDatabase database;
	private PrivateDbHelper dbHelper;
	private final Context context;

	private CallSmsStore(Context ctx) {
		context = ctx;
	}

	/**
	 * Only the first Context is kept, and later calls return the same store whatever Context they
	 * pass. The method is synchronized so that two first calls cannot create two instances.
	 */
	synchronized public static CallSmsStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new CallSmsStore(ctx);
			instance.open();
		}
		return instance;
	}

	/**
	 * Reopens the writable database if it was closed. Only updateSms calls this; every other
	 * method uses the handle as it is.
	 */
	private void ensureOpen() {
		if (!database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
	}

	public CallSmsStore open() {
		dbHelper = new PrivateDbHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Observers hear code 1 only when the insert succeeded, because SQLiteDatabase.insert returns
	 * -1 on failure.
	 */
	public long insertCallLog(ContentValues cv) {
		long insertedId = database.insert(PrivateDbHelper.TABLE_CALL_LOG, null,
				cv);
		if (-1 != insertedId) {
			notifyObserversWith(1);
		}
		return insertedId;
	}

	/**
	 * Newest rows come first by _id. For example, a stored "555-1234" is compared as "5551234".
	 */
	public Cursor queryCallLogs(String number) {
		String selection = "replace(address,'-','') like '%'||?";
		String args[] = { StringUtils.last8Digits(number) };
		return database.query(PrivateDbHelper.TABLE_CALL_LOG, null, selection,
				args, null, null, "_id DESC");
	}

	/**
	 * The thread id is looked up before the insert. A new message joins the latest thread of a
	 * matching address or starts a new thread. The caller's ContentValues gains a threadid entry.
	 */
	public long insertSms(ContentValues cv) {
		cv
				.put("threadid", threadIdForAddress(cv
						.getAsString("address")));
		long insertedId = database.insert(PrivateDbHelper.TABLE_SMS, null, cv);
		if (-1 != insertedId) {
			notifyObserversWith(2);
		}

		return insertedId;
	}

	/**
	 * id is a long, so the concatenated where clause stays numeric.
	 */
	public boolean deleteCallLog(long id) {
		int affectCols = database.delete(PrivateDbHelper.TABLE_CALL_LOG,
				"_id=" + id, null);
		boolean res = affectCols > 0;
		if (res) {
			notifyObserversWith(1);
		}
		return res;
	}

	/**
	 * Unlike deleteCallLog, this notifies no observers.
	 */
	public int deleteCallLogsByAddress(String address) {
		String selection = "replace(address,'-','') like '%'||?";
		String args[] = { StringUtils.last8Digits(address) };
		return database.delete(PrivateDbHelper.TABLE_CALL_LOG, selection, args);
	}

	public boolean deleteSms(long id) {
		int affectCols = database.delete(PrivateDbHelper.TABLE_SMS,
				"_id=" + id, null);
		boolean res = affectCols > 0;
		if (res) {
			notifyObserversWith(2);
		}
		return res;
	}

	/**
	 * A null or empty address deletes nothing and returns 0.
	 */
	public int deleteSmsByAddress(String address) {
		int res = 0;
		if (!TextUtils.isEmpty(address)) {
			String selection = "replace(address,'-','') like '%'||?";
			String phone = StringUtils.last8Digits(address);
			String args[] = { phone };
			res = database.delete(PrivateDbHelper.TABLE_SMS, selection, args);
		}
		return res;
	}

	public boolean updateSms(long id, ContentValues cv) {
		ensureOpen();
		int affectCols = database.update(PrivateDbHelper.TABLE_SMS, cv,
				"_id=" + id, null);
		boolean res = affectCols > 0;
		if (res) {
			notifyObserversWith(2);
		}
		return res;
	}

	/**
	 * Uses the threadid of the matching SMS with the highest _id.
	 */
	public int threadIdForAddress(String address) {
		String selection = "replace(address,'-','') like '%'||?";
		String args[] = { StringUtils.last8Digits(address) };
		int threadId;
		Cursor c = database.query(PrivateDbHelper.TABLE_SMS,
				new String[] { "threadid" }, selection, args, null, null,
				"_id DESC limit 1");
		if (null != c && c.getCount() > 0) {
			c.moveToFirst();
			threadId = c.getInt(c.getColumnIndex("threadid"));
			c.close();
		} else {
			c.close();
			threadId = nextThreadId();
		}
		return threadId;
	}

	/**
	 * Returns one more than the highest threadid, or 1 when the table is empty. For example,
	 * threads 1, 2 and 5 give 6.
	 */
	private int nextThreadId() {
		Cursor c = database.query(PrivateDbHelper.TABLE_SMS,
				new String[] { "threadid" }, null, null, null, null,
				"threadid DESC limit 1");
		int nextId;
		if (null != c && c.getCount() > 0) {
			c.moveToFirst();
			nextId = c.getInt(c.getColumnIndex("threadid"));
			c.close();
			nextId += 1;
		} else {
			c.close();
			nextId = 1;
		}
		return nextId;
	}

	/**
	 * The oldest message comes first, sorted by date.
	 */
	public Cursor querySmsByAddress(String address) {
		String selection = "replace(address,'-','') like '%'||?";
		String args[] = { StringUtils.last8Digits(address) };
		return database.query(PrivateDbHelper.TABLE_SMS, null, selection, args,
				null, null, "date ASC");
	}

	/**
	 * Appends to result without clearing it. Each record is tagged callOrSms 2 and keeps name,
	 * duration and state.
	 */
	public void loadCallsByAddress(List<MessageRecord> result, String address) {
		String selection = "REPLACE(address,'-','') LIKE '%'||?";
		String args[] = { StringUtils.last8Digits(address) };
		Cursor c = database.query(PrivateDbHelper.TABLE_CALL_LOG, null,
				selection, args, null, null, "_id desc");
		if (null != c) {
			while (c.moveToNext()) {
				int id = c.getInt(c.getColumnIndex("_id"));
				String name = c.getString(c.getColumnIndex("name"));
				long date = c.getLong(c.getColumnIndex("date"));
				int type = c.getInt(c.getColumnIndex("type"));
				int duration = c.getInt(c
						.getColumnIndex("duration"));
				int read = c.getInt(c.getColumnIndex("read"));
				int state = c.getInt(c.getColumnIndex("state"));
				result.add(new MessageRecord(id, name, date, type,
						duration, read, 2, state));
			}

			c.close();
		}

	}

	/**
	 * Appends records tagged callOrSms 1, in whatever order the query returns them.
	 */
	public void loadSmsByAddress(List<MessageRecord> result, String address) {
		String selection = "REPLACE(address,'-','') LIKE '%'||?";
		String args[] = { StringUtils.last8Digits(address) };
		Cursor c = database.query(PrivateDbHelper.TABLE_SMS, null, selection,
				args, null, null, null);
		if (null != c) {
			while (c.moveToNext()) {
				int id = c.getInt(c.getColumnIndex("_id"));
				String name = c.getString(c.getColumnIndex("name"));
				String body = c.getString(c.getColumnIndex("body"));
				long date = c.getLong(c.getColumnIndex("date"));
				int type = c.getInt(c.getColumnIndex("type"));
				int read = c.getInt(c.getColumnIndex("read"));
				result.add(new MessageRecord(id, name, date, body, type, read,
						1));
			}
			c.close();
		}

	}

	/**
	 * Only rows with read=0 are updated, so true means something changed. Observers are told only
	 * when the flag asks for it.
	 */
	public boolean markSmsReadByAddress(final String address,
			boolean bIsNotifyDataSetChanged) {
		boolean res = false;
		if (!TextUtils.isEmpty(address)) {
			ContentValues cv = new ContentValues();
			cv.put("read", 1);
			String selection = "read=0 AND "
					+ "replace(address,'-','') like '%'||?";
			String args[] = { StringUtils.last8Digits(address) };
			int affectCols = database.update(PrivateDbHelper.TABLE_SMS, cv,
					selection, args);
			res = affectCols > 0;
			if (res) {
				if (bIsNotifyDataSetChanged) {
					notifyObserversWith(2);
				}
			}
		}
		return res;
	}

	public boolean markCallsReadByAddress(final String address,
			boolean bIsNotifyDataSetChanged) {
		boolean res = false;
		if (!TextUtils.isEmpty(address)) {
			ContentValues cv = new ContentValues();
			cv.put("read", 1);
			String selection = "read= 0 AND "
					+ "replace(address,'-','') like '%'||?";
			String args[] = { StringUtils.last8Digits(address) };
			int affectCols = database.update(PrivateDbHelper.TABLE_CALL_LOG,
					cv, selection, args);
			res = affectCols > 0;
			if (res) {
				if (bIsNotifyDataSetChanged) {
					notifyObserversWith(1);
				}
			}
		}
		return res;
	}

	/**
	 * Each record takes its newest matching SMS unconditionally. Run fillLatestCalls after this,
	 * because it compares against the date set here.
	 */
	public void fillLatestSms(List<MessageRecord> records) {
		for (MessageRecord message : records) {
			String selection = "REPLACE(address,'-','') LIKE '%'||?";
			String phone = message.phone;
			String args[] = { StringUtils.last8Digits(phone) };
			Cursor c = database.query(PrivateDbHelper.TABLE_SMS, null,
					selection, args, null, null, "date"
							+ " DESC limit 1");
			if (null != c) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					message.callOrSms = 1;
					message.date = c.getLong(c.getColumnIndex("date"));
					message.body = c.getString(c.getColumnIndex("body"));
					message.type = c.getInt(c.getColumnIndex("read"));
				}
				c.close();
			}
		}
	}

	public void fillLatestCalls(List<MessageRecord> records) {
		for (MessageRecord message : records) {
			String selection = "REPLACE(address,'-','') LIKE '%'||?";
			String phone = message.phone;
			String args[] = { StringUtils.last8Digits(phone) };
			Cursor c = database.query(PrivateDbHelper.TABLE_CALL_LOG, null,
					selection, args, null, null, "date DESC limit 1");
			if (null != c) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					long date = c.getLong(c.getColumnIndex("date"));
					// A call replaces the summary only when it is strictly newer. A record with no
					// SMS keeps date 0, so any call with a positive date wins.
					if (date > message.date) {
						message.callOrSms = 2;
						message.date = date;
						message.type = c.getInt(c
								.getColumnIndex("type"));
					}
				}
				c.close();
			}
		}
	}

	public int countUnreadSms(String address) {
		String selection = "read=0 AND "
				+ "replace(address,'-','') like '%'||?";
		String args[] = { StringUtils.last8Digits(address) };
		Cursor c = database.query(PrivateDbHelper.TABLE_SMS,
				new String[] { "_id" }, selection, args, null, null,
				null);
		int count = c.getCount();
		c.close();
		return count;
	}

	public int countUnreadCalls(String address) {
		String selection = "read=0 AND "
				+ "replace(address,'-','') like '%'||?";
		String args[] = { StringUtils.last8Digits(address) };
		Cursor c = database.query(PrivateDbHelper.TABLE_CALL_LOG,
				new String[] { "_id" }, selection, args, null, null,
				null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Only existence matters here; the limit keeps the cursor to one row.
	 */
	public boolean hasUnreadCalls(String address) {
		boolean found = false;
		String selection = "read=0 AND "
				+ "REPLACE(address,'-','') LIKE '%'||?";
		String args[] = { StringUtils.last8Digits(address) };
		Cursor c = database.query(PrivateDbHelper.TABLE_CALL_LOG, null, selection,
				args, null, null, "date DESC limit 1");
		if (null != c) {
			found = c.getCount() > 0;
			c.close();
		}
		return found;
	}

	public boolean hasUnreadSms(String address) {
		boolean found = false;
		String selection = "read=0 AND "
				+ "REPLACE(address,'-','') LIKE '%'||?";
		String args[] = { StringUtils.last8Digits(address) };
		Cursor c = database.query(PrivateDbHelper.TABLE_SMS, null, selection,
				args, null, null, "date"
						+ " DESC limit 1");
		if (null != c) {
			found = c.getCount() > 0;
			c.close();
		}
		return found;
	}

	/**
	 * Returns true whenever an unread call exists, even when that call was not newer than
	 * message.date and the record was left unchanged.
	 */
	public boolean fillUnreadCallInfo(MessageRecord message) {
		final String phone = message.phone;
		final String selection = "read=0 AND "
				+ "REPLACE(address,'-','') LIKE '%'||?";
		final String args[] = { StringUtils.last8Digits(phone) };

		boolean found = false;
		Cursor c = database.query(PrivateDbHelper.TABLE_CALL_LOG, null,
				selection, args, null, null, "date DESC limit 1");
		if (null != c) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				final long date = c.getLong(c.getColumnIndex("date"));
				if (date > message.date) {
					message.callOrSms = 2;
					message.date = date;
					message.type = c.getInt(c
							.getColumnIndex("type"));
				}
				found = true;
			}
			c.close();
		}
		return found;
	}

	/**
	 * Unlike the call variant, this overwrites the record with the newest unread SMS without
	 * comparing dates.
	 */
	public boolean fillUnreadSmsInfo(MessageRecord message) {
		final String phone = message.phone;
		final String selection = "read=0 AND "
				+ "REPLACE(address,'-','') LIKE '%'||?";
		final String args[] = { StringUtils.last8Digits(phone) };

		boolean found = false;
		Cursor c = database.query(PrivateDbHelper.TABLE_SMS, null, selection,
				args, null, null, "date DESC limit 1");
		if (null != c) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				message.callOrSms = 1;
				message.date = c.getLong(c.getColumnIndex("date"));
				message.body = c.getString(c.getColumnIndex("body"));
				message.type = c.getInt(c.getColumnIndex("read"));
				found = true;
			}
			c.close();
		}
		return found;
	}

	/**
	 * Stops at the first unread call whose address containsContact accepts. If there are no unread
	 * calls, the result is false.
	 */
	public boolean anyUnreadCallMatches(ContactDatabase contact_database) {
		String selection = "read=0";
		Cursor c = database.query(PrivateDbHelper.TABLE_CALL_LOG, new String[] {
				"_id", "address" },
				selection, null, null, null, null);
		boolean found = false;
		while (c.moveToNext()) {
			String number = c.getString(c
					.getColumnIndex("address"));
			found = contact_database.containsContact(number);
			if (found)
				break;
		}
		c.close();
		return found;
	}

	public boolean anyUnreadSmsMatches(ContactDatabase contact_database) {
		String selection = "read= 0";
		Cursor c = database.query(PrivateDbHelper.TABLE_SMS, new String[] {
				"_id", "address" }, selection,
				null, null, null, null);
		boolean found = false;
		while (c.moveToNext()) {
			String number = c.getString(c
					.getColumnIndex("address"));
			found = contact_database.containsContact(number);
			if (found)
				break;
		}
		c.close();
		return found;
	}
}

// Stand-in for the device's system content providers the app reads and writes: sms, mms, call_log and contacts
// (com.android.contacts, and the legacy "contacts" people list). One small SQLite-backed provider; register()
// installs it with Robolectric for those authorities. Tables keep the columns of the platform providers that
// the app uses; a contact is its one raw contact (no aggregation).
package com.melrelix.shield.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

public class DeviceProvider extends ContentProvider {

	static final String[] AUTHORITIES = { "sms", "mms", "call_log", ContactsContract.AUTHORITY, "contacts" };

	/** Installs the provider for every authority in AUTHORITIES (call once per test, after the app is set up). */
	public static void register() {
		for (String authority : AUTHORITIES) {
			Robolectric.setupContentProvider(DeviceProvider.class, authority);
		}
	}

	private static final String PHONE = "vnd.android.cursor.item/phone_v2";
	private static final String EMAIL = "vnd.android.cursor.item/email_v2";
	private static final String POSTAL = "vnd.android.cursor.item/postal-address_v2";

	private static final String DATA_COLUMNS;
	static {
		StringBuilder columns = new StringBuilder();
		for (int i = 1; i <= 15; i++) {
			columns.append(", data").append(i).append(" TEXT");
		}
		DATA_COLUMNS = columns.toString();
	}

	/** The first data row of a kind for raw contact r. */
	private static String first(String column, String mimetype) {
		return "(SELECT NULLIF(" + column + ", '') FROM data k WHERE k.raw_contact_id = r._id AND k.mimetype = '"
				+ mimetype + "' ORDER BY k.is_primary DESC, k._id LIMIT 1)";
	}

	private static String dataViewColumns() {
		StringBuilder columns = new StringBuilder("d._id AS _id, d.raw_contact_id AS raw_contact_id,"
				+ " c._id AS contact_id, d.mimetype AS mimetype, d.is_primary AS is_primary,"
				+ " d.is_super_primary AS is_super_primary, d.data_version AS data_version");
		for (int i = 1; i <= 15; i++) {
			columns.append(", d.data").append(i).append(" AS data").append(i);
		}
		return columns + ", c.display_name AS display_name, c.sort_key AS sort_key, c.photo_id AS photo_id,"
				+ " c.starred AS starred, c.has_phone_number AS has_phone_number, c.lookup AS lookup,"
				+ " r.account_name AS account_name, r.account_type AS account_type";
	}

	private static final String[] SCHEMA = {
			// sms and mms (mmssms.db)
			"CREATE TABLE IF NOT EXISTS sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
					+ " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER,"
					+ " read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER,"
					+ " subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0,"
					+ " error_code INTEGER DEFAULT 0, seen INTEGER DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
					+ " date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
					+ " sub TEXT, sub_cs INTEGER, ct_t TEXT, m_type INTEGER, m_size INTEGER, locked INTEGER DEFAULT 0)",
			// call log and contacts (contacts2.db)
			"CREATE TABLE IF NOT EXISTS calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
					+ " presentation INTEGER NOT NULL DEFAULT 1, date INTEGER, duration INTEGER, type INTEGER,"
					+ " new INTEGER DEFAULT 1, name TEXT, numbertype INTEGER, numberlabel TEXT, countryiso TEXT,"
					+ " is_read INTEGER DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
					+ " account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
					+ " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
					+ " aggregation_mode INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0,"
					+ " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
					+ " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
					+ " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0"
					+ DATA_COLUMNS + ")",
			"CREATE TABLE IF NOT EXISTS groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
					+ " account_type TEXT, sourceid TEXT, title TEXT, notes TEXT, system_id TEXT,"
					+ " group_visible INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
					+ " should_sync INTEGER NOT NULL DEFAULT 1)",
			"CREATE TRIGGER IF NOT EXISTS raw_contacts_removed AFTER DELETE ON raw_contacts"
					+ " BEGIN DELETE FROM data WHERE raw_contact_id = OLD._id; END",
			// display name: structured name (its display name, else prefix given middle family suffix), else
			// nickname, company, phone number, email
			"CREATE VIEW IF NOT EXISTS view_contacts AS SELECT r._id AS _id, n.name AS display_name,"
					+ " n.name AS sort_key, r.starred AS starred, r.times_contacted AS times_contacted,"
					+ " r.last_time_contacted AS last_time_contacted, r.custom_ringtone AS custom_ringtone,"
					+ " r.send_to_voicemail AS send_to_voicemail, n.photo_id AS photo_id,"
					+ " n.has_phone_number AS has_phone_number, 1 AS in_visible_group, CAST(r._id AS TEXT) AS lookup"
					+ " FROM raw_contacts r JOIN (SELECT r._id AS _id, COALESCE("
					+ first("COALESCE(NULLIF(k.data1, ''), TRIM(COALESCE(NULLIF(k.data4, '') || ' ', '')"
							+ " || COALESCE(NULLIF(k.data2, '') || ' ', '') || COALESCE(NULLIF(k.data5, '') || ' ', '')"
							+ " || COALESCE(NULLIF(k.data3, '') || ' ', '') || COALESCE(k.data6, '')))",
							"vnd.android.cursor.item/name")
					+ ", " + first("k.data1", "vnd.android.cursor.item/nickname")
					+ ", " + first("k.data1", "vnd.android.cursor.item/organization")
					+ ", " + first("k.data1", PHONE) + ", " + first("k.data1", EMAIL) + ") AS name,"
					+ " (SELECT k._id FROM data k WHERE k.raw_contact_id = r._id"
					+ " AND k.mimetype = 'vnd.android.cursor.item/photo' AND k.data15 IS NOT NULL"
					+ " ORDER BY k.is_primary DESC, k._id LIMIT 1) AS photo_id,"
					+ " EXISTS (SELECT 1 FROM data k WHERE k.raw_contact_id = r._id AND k.mimetype = '" + PHONE + "')"
					+ " AS has_phone_number FROM raw_contacts r) n ON n._id = r._id WHERE r.deleted = 0",
			"CREATE VIEW IF NOT EXISTS view_data AS SELECT " + dataViewColumns()
					+ " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN view_contacts c ON c._id = r._id",
	};

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context, String name) {
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String statement : SCHEMA) {
				db.execSQL(statement);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			// A second provider instance on the same file finds the schema already made.
			onCreate(db);
		}
	}

	private String authority;
	private Helper helper;

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		authority = info != null ? info.authority : null;
		super.attachInfo(context, info);
	}

	@Override
	public boolean onCreate() {
		boolean messages = "sms".equals(authority) || "mms".equals(authority);
		helper = new Helper(getContext(), messages ? "mmssms.db" : "contacts2.db");
		return true;
	}

	/** Where a URI reads from and writes to, with the condition (and its arguments) that the URI itself sets. */
	private static final class Route {
		String readFrom;
		String table;
		String where;
		List<String> args = new ArrayList<>();
		String mimetype;
		Integer type;

		Route(String readFrom, String table) {
			this.readFrom = readFrom;
			this.table = table;
		}

		Route where(String condition, String... values) {
			where = where == null ? condition : where + " AND " + condition;
			args.addAll(Arrays.asList(values));
			return this;
		}
	}

	private static final String[] SMS_BOXES = { "", "inbox", "sent", "draft", "outbox" };

	private Route route(Uri uri) {
		List<String> path = uri.getPathSegments();
		String first = path.isEmpty() ? "" : path.get(0);
		String authority = uri.getAuthority();
		if ("sms".equals(authority)) {
			Route route = new Route("sms", "sms");
			int box = Arrays.asList(SMS_BOXES).indexOf(first);
			if (box > 0) {
				route.type = box;
				route.where("type = ?", String.valueOf(box));
				path = path.subList(1, path.size());
			}
			return withId(route, path, 0);
		}
		if ("mms".equals(authority)) {
			return withId(new Route("pdu", "pdu"), path, 0);
		}
		if ("call_log".equals(authority) && first.equals("calls")) {
			return withId(new Route("calls", "calls"), path, 1);
		}
		if ("contacts".equals(authority) && first.equals("people")) {
			return withId(new Route("(SELECT _id, display_name, display_name AS name, starred, times_contacted,"
					+ " last_time_contacted, photo_id FROM view_contacts)", null), path, 1);
		}
		if (!ContactsContract.AUTHORITY.equals(authority)) {
			return null;
		}
		switch (first) {
		case "contacts":
			return withId(new Route("view_contacts", "raw_contacts"), path, 1);
		case "raw_contacts":
			return withId(new Route("(SELECT *, _id AS contact_id FROM raw_contacts)", "raw_contacts"), path, 1);
		case "groups":
			return withId(new Route("groups", "groups"), path, 1);
		case "phone_lookup":
			return path.size() == 2 ? phoneLookup(path.get(1)) : null;
		case "data":
			break;
		default:
			return null;
		}
		Route route = new Route("view_data", "data");
		if (path.size() >= 2 && !path.get(1).matches("\\d+")) {
			String kind = path.get(1);
			route.mimetype = kind.equals("phones") ? PHONE : kind.equals("emails") ? EMAIL
					: kind.equals("postals") ? POSTAL : null;
			if (route.mimetype == null) {
				return null;
			}
			route.where("mimetype = ?", route.mimetype);
			if (path.size() >= 3 && path.get(2).equals("filter")) {
				String text = path.size() >= 4 ? path.get(3) : "";
				String digits = text.replaceAll("\\D", "");
				if (digits.isEmpty()) {
					route.where("display_name LIKE ? || '%'", text);
				} else {
					route.where("(display_name LIKE ? || '%' OR REPLACE(REPLACE(data1, '-', ''), ' ', '') LIKE '%' || ? || '%')",
							text, digits);
				}
				route.table = null;
				return route;
			}
			return withId(route, path, 2);
		}
		return withId(route, path, 1);
	}

	/** path[at], when present, is a row id. */
	private static Route withId(Route route, List<String> path, int at) {
		if (path.size() > at + 1) {
			return null;
		}
		if (path.size() == at + 1) {
			if (!path.get(at).matches("\\d+")) {
				return null;
			}
			route.where("_id = ?", path.get(at));
		}
		return route;
	}

	/** Contacts with a phone number that ends in the same last 7 digits (or equals a shorter number). */
	private static Route phoneLookup(String number) {
		String digits = number.replaceAll("[^0-9]", "");
		String stored = "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(data1, '-', ''), ' ', ''), '(', ''), ')', ''), '+', '')";
		Route route = new Route("(SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type,"
				+ " data3 AS label, photo_id, starred, lookup, " + stored + " AS normalized_number"
				+ " FROM view_data WHERE mimetype = '" + PHONE + "' GROUP BY contact_id)", null);
		if (digits.length() >= 7) {
			route.where("normalized_number LIKE '%' || ?", digits.substring(digits.length() - 7));
		} else {
			route.where("normalized_number = ?", digits);
		}
		return route;
	}

	private static Route require(Route route, Uri uri) {
		if (route == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return route;
	}

	private static String where(Route route, String selection) {
		String own = route.where;
		boolean hasSelection = selection != null && !selection.isEmpty();
		if (own == null) {
			return hasSelection ? "(" + selection + ")" : null;
		}
		return hasSelection ? "(" + own + ") AND (" + selection + ")" : own;
	}

	private static String[] args(Route route, String[] selectionArgs) {
		List<String> all = new ArrayList<>(route.args);
		if (selectionArgs != null) {
			all.addAll(Arrays.asList(selectionArgs));
		}
		return all.isEmpty() ? null : all.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Route route = require(route(uri), uri);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(route.readFrom, projection, where(route, selection), args(route, selectionArgs),
				null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initial) {
		Route route = require(route(uri), uri);
		if (route.table == null || route.where != null && route.type == null && route.mimetype == null) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		ContentValues values = initial != null ? new ContentValues(initial) : new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		if (route.table.equals("sms") || route.table.equals("pdu")) {
			if (route.type != null) {
				values.put("type", route.type);
			}
			if (!values.containsKey("date")) {
				values.put("date", System.currentTimeMillis());
			}
			if (!values.containsKey("thread_id")) {
				values.put("thread_id", threadId(db, values.getAsString("address")));
			}
		} else if (route.table.equals("calls") && !values.containsKey("date")) {
			values.put("date", System.currentTimeMillis());
		} else if (route.table.equals("data") && route.mimetype != null) {
			values.put("mimetype", route.mimetype);
		}
		if (route.table.equals("data") && PHONE.equals(values.getAsString("mimetype")) && !values.containsKey("data4")
				&& values.getAsString("data1") != null) {
			// Phone.NORMALIZED_NUMBER, which the platform fills in from the number.
			values.put("data4", PhoneNumberUtils.normalizeNumber(values.getAsString("data1")));
		}
		long id = db.insert(route.table, null, values);
		if (id < 0) {
			return null;
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	/** The conversation of an address: the thread of an earlier message with that address, else a new one. */
	private static long threadId(SQLiteDatabase db, String address) {
		if (address != null) {
			try (Cursor c = db.rawQuery("SELECT thread_id FROM sms WHERE address = ? AND thread_id IS NOT NULL LIMIT 1",
					new String[] { address })) {
				if (c.moveToFirst()) {
					return c.getLong(0);
				}
			}
		}
		try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(thread_id), 0) + 1 FROM (SELECT thread_id FROM sms"
				+ " UNION ALL SELECT thread_id FROM pdu)", null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	/** Rows of the table that the URI and the selection name (read through the URI's view). */
	private static String rowsOf(Route route, String selection) {
		String where = where(route, selection);
		return "_id IN (SELECT _id FROM " + route.readFrom + (where != null ? " WHERE " + where : "") + ")";
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Route route = require(route(uri), uri);
		if (route.table == null) {
			throw new IllegalArgumentException("Cannot update " + uri);
		}
		int count = helper.getWritableDatabase().update(route.table, values, rowsOf(route, selection),
				args(route, selectionArgs));
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	/**
	 * Deletes rows. Raw contacts (and contacts) are only marked deleted unless the caller is a sync adapter
	 * (caller_is_syncadapter=true), as on the device.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Route route = require(route(uri), uri);
		if (route.table == null) {
			throw new IllegalArgumentException("Cannot delete from " + uri);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		if (route.table.equals("raw_contacts")
				&& !uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false)) {
			ContentValues deleted = new ContentValues();
			deleted.put("deleted", 1);
			count = db.update("raw_contacts", deleted, rowsOf(route, selection), args(route, selectionArgs));
		} else {
			count = db.delete(route.table, rowsOf(route, selection), args(route, selectionArgs));
		}
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	/** Tells observers of the URI and, for a change of contact data, observers of the contact list. */
	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
		if (ContactsContract.AUTHORITY.equals(uri.getAuthority())
				&& !uri.getPath().startsWith(ContactsContract.Contacts.CONTENT_URI.getPath())) {
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		}
	}
}

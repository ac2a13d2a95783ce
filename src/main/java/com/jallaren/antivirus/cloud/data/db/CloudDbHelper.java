package com.jallaren.antivirus.cloud.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallaren.antivirus.cloud.data.bean.CloudAppInfo;
import com.jallaren.antivirus.cloud.data.bean.CloudComment;
import com.jallaren.antivirus.cloud.model.CloudScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local store of the cloud's verdicts (cloud.db). Table dictionary holds the named codes the cloud
 * sends as Entry/UpdateEntry rows; a key is "security.<code>", "category.<code>" or
 * "vendor.<code>" and feeds the name, category or vendor map. Table apps holds one verdict per
 * package name (the checksum field of a result), table comments the comments cached for it.
 */
public class CloudDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_FILENAME = "cloud.db";
	private static final int DATABASE_VERSION = 1;

	private static final String PREFIX_SECURITY = "security.";
	private static final String PREFIX_CATEGORY = "category.";
	private static final String PREFIX_VENDOR = "vendor.";

	// apps columns in the order rowToResult reads them
	private static final String[] APP_COLUMNS = { "pkg", "apk_path", "type_code", "level",
			"description", "vendor", "behavior_flag", "threat_name", "server_id", "short_desc",
			"explanation", "suggestion", "update_time", "hash", "remark", "source", "reference",
			"check_key", "malicious_flag", "version_code", "version_name", "sample_id", "cert" };

	public CloudDbHelper(Context context) {
		super(context, DATABASE_FILENAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS dictionary "
				+ "(key TEXT PRIMARY KEY, value TEXT, extra TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS apps (pkg TEXT PRIMARY KEY COLLATE NOCASE,"
				+ " apk_path TEXT, type_code TEXT, level TEXT, description TEXT, vendor TEXT,"
				+ " behavior_flag TEXT, threat_name TEXT, server_id TEXT, short_desc TEXT,"
				+ " explanation TEXT, suggestion TEXT, update_time TEXT, hash TEXT, remark TEXT,"
				+ " source TEXT, reference TEXT, check_key TEXT, malicious_flag TEXT,"
				+ " version_code TEXT, version_name TEXT, sample_id TEXT, cert BLOB)");
		db.execSQL("CREATE TABLE IF NOT EXISTS comments (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " pkg TEXT COLLATE NOCASE, server_id TEXT, user TEXT, date TEXT, remark TEXT,"
				+ " content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Map loadNameMap() {
		return loadMap(PREFIX_SECURITY);
	}

	public Map loadCategoryMap() {
		return loadMap(PREFIX_CATEGORY);
	}

	public Map loadVendorMap() {
		return loadMap(PREFIX_VENDOR);
	}

	/**
	 * Code (key without the prefix) to a CloudAppInfo whose name is the value and label the extra.
	 */
	private Map loadMap(String prefix) {
		Map map = new HashMap();
		Cursor cursor = getReadableDatabase().query("dictionary",
				new String[] { "key", "value", "extra" }, "key LIKE ?",
				new String[] { prefix + "%" }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				CloudAppInfo info = new CloudAppInfo();
				String code = cursor.getString(0).substring(prefix.length());
				info.setKey(code);
				info.setAppName(cursor.getString(1));
				info.setLabel(cursor.getString(2));
				map.put(code, info);
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	public void saveEntry(CloudAppInfo entry) {
		ContentValues values = new ContentValues();
		values.put("key", entry.getKey());
		values.put("value", entry.getValue());
		getWritableDatabase().replace("dictionary", null, values);
	}

	/**
	 * An update entry names its code in updateKey and also carries the extra (label).
	 */
	public void updateEntry(CloudAppInfo entry) {
		ContentValues values = new ContentValues();
		values.put("key", entry.getUpdateKey());
		values.put("value", entry.getValue());
		values.put("extra", entry.getExtra());
		getWritableDatabase().replace("dictionary", null, values);
	}

	public void deleteEntry(CloudAppInfo entry) {
		getWritableDatabase().delete("dictionary", "key = ?", new String[] { entry.getKey() });
	}

	/**
	 * Stores the fields the result has set over the package's row, so a verdict from a later scan
	 * keeps the user's own rating. A non-empty comment list replaces the cached comments.
	 */
	public void saveResult(CloudScanResult result) {
		String pkg = result.getChecksum();
		if (pkg == null || pkg.length() == 0) {
			return;
		}
		ContentValues values = new ContentValues();
		putIfSet(values, "apk_path", result.getKey());
		putIfSet(values, "type_code", result.getTypeCode());
		putIfSet(values, "level", result.getLevel());
		putIfSet(values, "description", result.getDescription());
		putIfSet(values, "vendor", result.getVendor());
		putIfSet(values, "behavior_flag", result.getBehaviorFlag());
		putIfSet(values, "threat_name", result.getThreatName());
		putIfSet(values, "server_id", result.getExtra());
		putIfSet(values, "short_desc", result.getShortDesc());
		putIfSet(values, "explanation", result.getExplanation());
		putIfSet(values, "suggestion", result.getSuggestion());
		putIfSet(values, "update_time", result.getUpdateTime());
		putIfSet(values, "hash", result.getHash());
		putIfSet(values, "remark", result.getRemark());
		putIfSet(values, "source", result.getSource());
		putIfSet(values, "reference", result.getReference());
		putIfSet(values, "check_key", result.getCheckKey());
		putIfSet(values, "malicious_flag", result.getMaliciousFlag());
		putIfSet(values, "version_code", result.getFilePath());
		putIfSet(values, "version_name", result.getDigest());
		putIfSet(values, "sample_id", result.getSampleId());
		if (result.getRawData() != null) {
			values.put("cert", result.getRawData());
		}

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			upsertApp(db, pkg, values);
			List children = result.getChildren();
			if (children != null && children.size() > 0) {
				db.delete("comments", "pkg = ?", new String[] { pkg });
				for (int i = 0; i < children.size(); i++) {
					CloudComment comment = (CloudComment) children.get(i);
					ContentValues row = new ContentValues();
					row.put("pkg", pkg);
					row.put("server_id", comment.getServerId());
					row.put("user", comment.getUser());
					row.put("date", comment.getDate());
					row.put("remark", comment.getRemark());
					row.put("content", comment.getContent());
					db.insert("comments", null, row);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Records the user's own rating of a package: the flag goes to the threat name ("0" = rated)
	 * and the star value to the explanation, which the app detail screen reads back.
	 */
	public void saveRecord(String pkgName, String serverId, String ratedFlag, String rating) {
		ContentValues values = new ContentValues();
		putIfSet(values, "server_id", serverId);
		values.put("threat_name", ratedFlag);
		values.put("explanation", rating);
		upsertApp(getWritableDatabase(), pkgName, values);
	}

	/**
	 * The verdict stored for the APK at apkPath. When both certificates are known they must be
	 * equal, otherwise the APK is another signer's and null is returned.
	 */
	public CloudScanResult scanFile(String apkPath, byte[] certBytes) {
		CloudScanResult result = queryApp("apk_path = ?", apkPath);
		if (result != null && !certMatches(result, certBytes)) {
			return null;
		}
		return fillCert(result, certBytes);
	}

	/**
	 * The verdict stored for a package name, with its cached comments. A certificate that differs
	 * from the stored one gives null unless partial matching (package name alone) is enabled.
	 */
	public CloudScanResult scanFile(String pkgName, byte[] certBytes, boolean partialMatchingEnabled) {
		CloudScanResult result = queryApp("pkg = ?", pkgName);
		if (result == null) {
			return null;
		}
		if (!partialMatchingEnabled && !certMatches(result, certBytes)) {
			return null;
		}
		result.setChildren(loadComments(result.getChecksum()));
		return fillCert(result, certBytes);
	}

	/**
	 * Stored verdicts whose type code equals typeCode, named from the two maps.
	 */
	public List queryList(String typeCode, Map nameMap, Map categoryMap) {
		List list = new ArrayList();
		Cursor cursor = getReadableDatabase().query("apps", APP_COLUMNS, "type_code = ?",
				new String[] { typeCode }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				CloudScanResult result = rowToResult(cursor);
				if (nameMap != null && nameMap.get(result.getTypeCode()) != null) {
					result.setPackageName(((CloudAppInfo) nameMap.get(result.getTypeCode())).getName());
				}
				if (categoryMap != null && categoryMap.get(result.getDescription()) != null) {
					CloudAppInfo category = (CloudAppInfo) categoryMap.get(result.getDescription());
					result.setAppName(category.getName());
					result.setLabel(category.getLabel());
				}
				list.add(result);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void release() {
		close();
	}

	private static void putIfSet(ContentValues values, String column, String value) {
		if (value != null) {
			values.put(column, value);
		}
	}

	private static void upsertApp(SQLiteDatabase db, String pkg, ContentValues values) {
		if (values.size() == 0
				|| db.update("apps", values, "pkg = ?", new String[] { pkg }) == 0) {
			values.put("pkg", pkg);
			db.insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	private static boolean certMatches(CloudScanResult stored, byte[] certBytes) {
		return certBytes == null || stored.getRawData() == null
				|| Arrays.equals(stored.getRawData(), certBytes);
	}

	/**
	 * A verdict with no stored certificate takes the one the caller read, so callers can cache it.
	 */
	private static CloudScanResult fillCert(CloudScanResult result, byte[] certBytes) {
		if (result != null && result.getRawData() == null && certBytes != null) {
			result.setRawData(certBytes);
		}
		return result;
	}

	private CloudScanResult queryApp(String selection, String arg) {
		if (arg == null) {
			return null;
		}
		Cursor cursor = getReadableDatabase().query("apps", APP_COLUMNS, selection,
				new String[] { arg }, null, null, null);
		try {
			return cursor.moveToFirst() ? rowToResult(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	private List loadComments(String pkg) {
		List comments = new ArrayList();
		Cursor cursor = getReadableDatabase().query("comments",
				new String[] { "server_id", "user", "date", "remark", "content" }, "pkg = ?",
				new String[] { pkg }, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				CloudComment comment = new CloudComment();
				comment.setPackageName(pkg);
				comment.setServerId(cursor.getString(0));
				comment.setUser(cursor.getString(1));
				comment.setDate(cursor.getString(2));
				comment.setRemark(cursor.getString(3));
				comment.setContent(cursor.getString(4));
				comments.add(comment);
			}
		} finally {
			cursor.close();
		}
		return comments;
	}

	/**
	 * Null columns are skipped, so the result keeps its constructor defaults for them.
	 */
	private static CloudScanResult rowToResult(Cursor c) {
		CloudScanResult r = new CloudScanResult();
		r.setChecksum(c.getString(0));
		if (!c.isNull(1)) r.setKey(c.getString(1));
		if (!c.isNull(2)) r.setTypeCode(c.getString(2));
		if (!c.isNull(3)) r.setLevel(c.getString(3));
		if (!c.isNull(4)) r.setDescription(c.getString(4));
		if (!c.isNull(5)) r.setVendor(c.getString(5));
		if (!c.isNull(6)) r.setBehaviorFlag(c.getString(6));
		if (!c.isNull(7)) r.setThreatName(c.getString(7));
		if (!c.isNull(8)) r.setExtra(c.getString(8));
		if (!c.isNull(9)) r.setShortDesc(c.getString(9));
		if (!c.isNull(10)) r.setExplanation(c.getString(10));
		if (!c.isNull(11)) r.setSuggestion(c.getString(11));
		if (!c.isNull(12)) r.setUpdateTime(c.getString(12));
		if (!c.isNull(13)) r.setHash(c.getString(13));
		if (!c.isNull(14)) r.setRemark(c.getString(14));
		if (!c.isNull(15)) r.setSource(c.getString(15));
		if (!c.isNull(16)) r.setReference(c.getString(16));
		if (!c.isNull(17)) r.setCheckKey(c.getString(17));
		if (!c.isNull(18)) r.setMaliciousFlag(c.getString(18));
		if (!c.isNull(19)) r.setFilePath(c.getString(19));
		if (!c.isNull(20)) r.setDigest(c.getString(20));
		if (!c.isNull(21)) r.setSampleId(c.getString(21));
		if (!c.isNull(22)) r.setRawData(c.getBlob(22));
		return r;
	}
}

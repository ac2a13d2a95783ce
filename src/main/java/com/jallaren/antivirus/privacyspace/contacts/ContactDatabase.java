/*
 * Stores private contacts and their passwords in a local SQLite database reached through one
 * shared instance. Passwords are kept encrypted in private_password; checks and lookups by value
 * encrypt the candidate with PasswordCipher and the same key string and match the stored text,
 * while getPasswordById decrypts instead. Contacts in private_contacts belong to a password row
 * through passwordid, and number lookups first cut the number with StringUtils.last8Digits, then
 * match it as a suffix when StringUtils.isLongEnough accepts it and exactly otherwise. Inserting,
 * updating through updateContact and deleting contacts notify observers registered through
 * ContactObserverList.
 */
package com.jallaren.antivirus.privacyspace.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.jallaren.android.StringUtils;
import com.jallaren.antivirus.cloud.model.PasswordCipher;

import java.util.ArrayList;
import java.util.List;

public class ContactDatabase extends ContactObserverList {
	private static ContactsDbHelper dbHelper;
	private static ContactDatabase instance = null;
	private static SQLiteDatabase database;

	private Context context = null;

	private ContactDatabase(Context context) {
		super();

		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls create one instance; the context of the first
	 * call is kept and later contexts are ignored.
	 */
	public synchronized static ContactDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ContactDatabase(context);
			instance.openDatabase();
		}
		return instance;
	}

	/**
	 * Creates the helper only once and opens a writable database; the else branch opens it again
	 * through the existing helper.
	 */
	private ContactDatabase openDatabase() {
		if (dbHelper == null) {
			dbHelper = new ContactsDbHelper(context);
			database = dbHelper.getWritableDatabase();
		} else {
			database = dbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Reopens the database when it has been closed; several methods run this before their query.
	 */
	private void ensureOpen() {
		if (!database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * Returns how many password rows held the encrypted old password and now hold the encrypted
	 * new one, so a wrong old password gives 0.
	 */
	public int updatePassword(String oldPass, String newPass) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("password",
				PasswordCipher.encrypt("PASSWORD_CIPHER_KEY", newPass));
		int updateRow = database.update(
				"private_password",
				initialValues,
				"password=?",
				new String[] { PasswordCipher.encrypt("PASSWORD_CIPHER_KEY",
						oldPass) });
		return updateRow;
	}

	/**
	 * SQLiteDatabase.insert returns the new row id or -1 on failure; an exception is swallowed,
	 * which leaves -1 and skips the observer notification.
	 */
	public long insertContact(ContentValues initialValues) {
		ensureOpen();

		long id = -1;
		try {
			id = database.insert("private_contacts", null, initialValues);
			notifyObservers();
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * Returns the _id of the first row under this password whose number matches, or -1 when none
	 * does.
	 */
	public long findContactId(String phoneNumber, long passwordId) {
		ensureOpen();

		phoneNumber = StringUtils.last8Digits(phoneNumber);
		Cursor cursor = null;
		if (StringUtils.isLongEnough(phoneNumber)) {
			// Suffix match: with an argument of 12345678, a stored 8612345678 matches, because
			// LIKE '%'||? needs only the ending to agree.
			cursor = database.query("private_contacts", new String[] { "_id" },
					"passwordid=? AND phonenumber LIKE '%'||?", new String[] {
							passwordId + "", phoneNumber }, null, null, null,
					null);
		} else {
			cursor = database.query("private_contacts", new String[] { "_id" },
					"passwordid=? AND phonenumber=?", new String[] {
							passwordId + "", phoneNumber }, null, null, null,
					null);
		}

		long nRet = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				nRet = cursor.getLong(0);
			}

			cursor.close();
		}

		return nRet;
	}

	/**
	 * Returns every password row; the caller must close the cursor.
	 */
	public Cursor queryPasswords() {
		Cursor result = database.query("private_password", null, null, null,
				null, null, null);

		return result;
	}

	/**
	 * Matches across all passwords rather than one, and the caller owns and must close the
	 * returned cursor.
	 */
	public Cursor queryContactsByPhone(String phoneNumber) {
		ensureOpen();

		phoneNumber = StringUtils.last8Digits(phoneNumber);
		if (StringUtils.isLongEnough(phoneNumber)) {
			return database.query("private_contacts", null,
					"phonenumber LIKE '%'||?", new String[] { phoneNumber },
					null, null, null, null);
		} 
		return database.query("private_contacts", null, "phonenumber=?",
				new String[] { phoneNumber }, null, null, null, null);
	}

	/**
	 * Builds a MessageRecord from id, name, phonenumber, photo_id and callhandle for each contact
	 * under this password; an empty list comes back when there are none.
	 */
	public List getContacts(long passwordId) {
		List result = new ArrayList();

		Cursor cursor = database.query("private_contacts", null,
				"passwordid=?", new String[] { String.valueOf(passwordId) },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MessageRecord record = new MessageRecord(cursor.getLong(cursor
						.getColumnIndex("_id")), cursor.getString(cursor
						.getColumnIndex("name")), cursor.getString(cursor
						.getColumnIndex("phonenumber")), cursor.getInt(cursor
						.getColumnIndex("photo_id")), cursor.getInt(cursor
						.getColumnIndex("callhandle")));
				result.add(record);
			}

			cursor.close();
		}

		return result;
	}

	/**
	 * Removes every row under this password whose number matches by the same suffix-or-exact rule,
	 * then notifies observers.
	 */
	public void deleteContacts(int passwordId, String phone) {
		phone = StringUtils.last8Digits(phone);

		if (StringUtils.isLongEnough(phone)) {
			database.delete("private_contacts",
					"passwordid=? and phonenumber LIKE '%'||?", new String[] {
							String.valueOf(passwordId), phone });
		} else {
			database.delete("private_contacts",
					"passwordid=? and phonenumber=?",
					new String[] { String.valueOf(passwordId), phone });
		}
		notifyObservers();
	}

	/**
	 * The number is stored through StringUtils.digitsOnly, and an empty or null reply is stored as
	 * an empty string.
	 */
	public void updateContact(long id, String number, String name,
			int callHandle, String smsReply) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("phonenumber", StringUtils.digitsOnly(number));
		values.put("callhandle", callHandle);
		if (TextUtils.isEmpty(smsReply)) {
			values.put("sms_reply", "");
		} else {
			values.put("sms_reply", smsReply);
		}
		database.update("private_contacts", values, "_id=" + id, null);

		notifyObservers();
	}

	/**
	 * Fills the record from the first matching row and returns whether one existed. Columns land
	 * in fields with other names: contact_index in extraLong, passwordid in lastModified,
	 * callhandle in state and photo_id in threadId.
	 */
	public boolean loadContact(MessageRecord record) {
		boolean exists = false;
		Cursor cursor = queryContactsByPhone(record.phone);
		if (cursor.getCount() > 0) {
			exists = true;
			cursor.moveToFirst();
			record.name = cursor.getString(cursor.getColumnIndex("name"));
			record.type = cursor.getInt(cursor.getColumnIndex("type"));
			record.extraLong = cursor.getLong(cursor
					.getColumnIndex("contact_index"));
			record.lastModified = cursor.getLong(cursor
					.getColumnIndex("passwordid"));
			record.state = cursor.getInt(cursor.getColumnIndex("callhandle"));
			record.threadId = cursor.getInt(cursor.getColumnIndex("photo_id"));
		}
		cursor.close();
		return exists;
	}

	/**
	 * Adds with call handle 0 and no SMS reply.
	 */
	public boolean addContact(String name, String phone, long passwordId) {
		return addContactWithDetails(name, phone, passwordId, 0, "");
	}

	/**
	 * Inserts only when findContactId finds no row for this number and password, and returns false
	 * otherwise or when the insert fails.
	 */
	public boolean addContactWithDetails(String name, String phone,
			long passwordId, int callHandle, String smsReply) {
		boolean success = false;
		long contactId = findContactId(phone, passwordId);
		if (contactId < 0) {
			// the contact is not added before
			ContentValues values = new ContentValues();
			boolean hasName = false;
			// A caller-given name stays the stored name even if the contacts lookup below finds
			// another one; the looked-up name is used only to find the photo.
			if (!TextUtils.isEmpty(name)) {
				hasName = true;
				values.put("name", name);
			}

			phone = StringUtils.digitsOnly(phone);

			int photoId = 0;
			Cursor cursor;
			ContentResolver resolver = context.getContentResolver();

			// look up the display name by the phone number
			if (phone.length() >= 8) {
				cursor = resolver.query(Phone.CONTENT_URI,
						new String[] { Phone.DISPLAY_NAME },
						"replace(data1,'-','') like '%'||?",
						new String[] { StringUtils.last8Digits(phone) }, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						name = cursor.getString(cursor
								.getColumnIndex(Phone.DISPLAY_NAME));
					}
					cursor.close();
				}
			} else {
				cursor = resolver.query(Phone.CONTENT_URI,
						new String[] { Phone.DISPLAY_NAME }, "data1 = ?",
						new String[] { StringUtils.last8Digits(phone) }, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						name = cursor.getString(cursor
								.getColumnIndex(Phone.DISPLAY_NAME));
					}
					cursor.close();
				}
			}

			// look up the photo row id by the display name
			if (!TextUtils.isEmpty(name)) {
				String escapeName = StringUtils.escapeQuotes(name);
				cursor = resolver.query(
						ContactsContract.Data.CONTENT_URI,
						null,
						"mimetype=? and "
								+ ContactsContract.Data.DISPLAY_NAME + "=?",
						new String[] { "vnd.android.cursor.item/photo",
								name }, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						photoId = cursor.getInt(cursor.getColumnIndex("_id"));
					}

					cursor.close();
				}
			} else {
				name = phone;
			}

			if (!hasName) {
				values.put("name", name);
			}

			values.put("phonenumber", phone);
			values.put("photo_id", photoId);
			values.put("callhandle", callHandle);
			if (!TextUtils.isEmpty(smsReply)) {
				values.put("sms_reply", smsReply);
			}
			values.put("passwordid", passwordId);

			// A successful add notifies observers twice, once from insertContact and once here.
			if (insertContact(values) != -1) {
				success = true;
				notifyObservers();
			}
		}

		return success;
	}

	/**
	 * Returns the decrypted password of the row with this id, or null when there is no such row.
	 */
	public String getPasswordById(long id) {
		String encryptedPass = null, decryptedPass = null;
		Cursor cursor = database.query("private_password", null, "_id=" + id,
				null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				encryptedPass = cursor.getString(cursor
						.getColumnIndex("password"));
			}
			cursor.close();
		}

		if (encryptedPass != null) {
			decryptedPass = PasswordCipher.decrypt("PASSWORD_CIPHER_KEY",
					encryptedPass);
		}

		return decryptedPass;
	}

	/**
	 * Updates every matching row, whichever password it belongs to.
	 */
	public void updateCallHandle(int nCallHandle, String phone) {
		phone = StringUtils.last8Digits(phone);

		if (StringUtils.isLongEnough(phone)) {
			database.execSQL(
					"UPDATE private_contacts SET callhandle=? WHERE phonenumber LIKE '%'||? ",
					new String[] { nCallHandle + "", phone });
		} else {
			database.execSQL(
					"UPDATE private_contacts SET callhandle=? WHERE phonenumber=? ",
					new String[] { nCallHandle + "", phone });
		}
	}

	/**
	 * Uses the same matching rule as updateCallHandle, applied to the SMS reply column.
	 */
	public void updateSmsReply(String smsReply, String phone) {
		phone = StringUtils.last8Digits(phone);

		if (StringUtils.isLongEnough(phone)) {
			database.execSQL(
					"UPDATE private_contacts SET sms_reply=? WHERE phonenumber LIKE '%'||?",
					new String[] { smsReply, phone });
		} else {
			database.execSQL(
					"UPDATE private_contacts SET sms_reply=? WHERE phonenumber=?",
					new String[] { smsReply, phone });
		}
	}

	/**
	 * True when at least one password row exists.
	 */
	public boolean hasPasswords() {
		boolean result = false;
		Cursor cursorPassword = queryPasswords();
		if (cursorPassword != null) {
			if (cursorPassword.getCount() > 0) {
				result = true;
				cursorPassword.close();
			} else {
				cursorPassword.close();
			}
		}
		return result;
	}

	/**
	 * Checks for a matching number under any password.
	 */
	public boolean containsContact(String phoneNumber) {
		ensureOpen();

		phoneNumber = StringUtils.last8Digits(phoneNumber);

		boolean result = false;
		Cursor cursor;
		if (StringUtils.isLongEnough(phoneNumber)) {
			cursor = database.query("private_contacts", null,
					"phonenumber LIKE '%'||?", new String[] { phoneNumber },
					null, null, null, null);
			result = cursor.getCount() > 0;
		} else {
			cursor = database.query("private_contacts", null, "phonenumber=?",
					new String[] { phoneNumber }, null, null, null, null);
			result = cursor.getCount() > 0;
		}
		cursor.close();
		return result;
	}

	/**
	 * Returns the number of password rows, or 0 when the cursor is null.
	 */
	public int countPasswords() {
		int result = 0;
		Cursor cursor = queryPasswords();
		if (cursor != null) {
			result = cursor.getCount();
			cursor.close();
		}
		return result;
	}

	/**
	 * Stores the encrypted password and returns the new row id, or -1 if the insert failed.
	 */
	public long addPassword(String password) {
		ensureOpen();

		ContentValues values = new ContentValues();
		String encryptedPassword = PasswordCipher.encrypt("PASSWORD_CIPHER_KEY",
				password);
		values.put("password", encryptedPassword);
		long id = database.insert("private_password", null, values);
		return id;
	}

	/**
	 * Returns the _id of the first row holding the encrypted password, or -1.
	 */
	public long getPasswordId(String password) {
		long result = -1;
		Cursor cursor = database.query("private_password", null, "password=?",
				new String[] { PasswordCipher.encrypt("PASSWORD_CIPHER_KEY",
						password) }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return result;
	}

	/**
	 * Scans the password rows and stops at the first whose stored text equals the encrypted input.
	 */
	public boolean checkPassword(String password) {
		boolean exists = false;
		Cursor cursor = queryPasswords();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (cursor.getString(cursor.getColumnIndex("password")).equals(
						PasswordCipher.encrypt("PASSWORD_CIPHER_KEY", password))) {
					exists = true;
					break;
				}
			}
			cursor.close();
		}

		return exists;
	}

	/**
	 * Empty input gives an empty string and no match gives null; when several rows match, the
	 * reply of the last row read wins.
	 */
	public String getSmsReply(String phoneNumber) {
		String smsReply = null;
		if (TextUtils.isEmpty(phoneNumber)) {
			smsReply = "";
		} else {
			phoneNumber = StringUtils.last8Digits(phoneNumber);
			Cursor cursor = null;
			if (StringUtils.isLongEnough(phoneNumber)) {
				cursor = database.query("private_contacts", null,
						"phonenumber LIKE '%'||?",
						new String[] { phoneNumber }, null, null, null, null);
			} else {
				cursor = database.query("private_contacts", null,
						"phonenumber=?", new String[] { phoneNumber }, null,
						null, null);
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					smsReply = cursor
							.getString(cursor.getColumnIndex("sms_reply"));
				}
				cursor.close();
			}
		}
		return smsReply;
	}

	/**
	 * Returns the call handle of the first matching row under any password, or -1 when none
	 * matches.
	 */
	public int getCallHandle(String phoneNumber) {
		phoneNumber = StringUtils.last8Digits(phoneNumber);
		Cursor cursor = null;
		if (StringUtils.isLongEnough(phoneNumber)) {
			cursor = database.query("private_contacts",
					new String[] { "callhandle" }, "phonenumber LIKE '%'||?",
					new String[] { phoneNumber }, null, null, null);
		} else {
			cursor = database.query("private_contacts",
					new String[] { "callhandle" }, "phonenumber=?",
					new String[] { phoneNumber }, null, null, null);
		}

		int handle = -1;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				handle = (int) cursor.getInt(0);
			}

			cursor.close();
		}

		return handle;
	}

	/**
	 * Same lookup as getPasswordId, but it reads _id by column position.
	 */
	public long findPasswordId(String password) {
		password = PasswordCipher.encrypt("PASSWORD_CIPHER_KEY", password);
		Cursor cursor = database.query("private_password",
				new String[] { "_id" }, "password=?",
				new String[] { password }, null, null, null);

		long id = -1;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				id = cursor.getLong(0);
			}

			cursor.close();
		}

		return id;
	}
}

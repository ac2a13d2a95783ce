/*
 * Opens the local "ContactsDB" SQLite database at schema version 1 and creates two tables. One
 * holds private contact rows and the other holds unique password strings. Each contact row must
 * carry a passwordid value.
 */
package com.jallaren.antivirus.privacyspace.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ContactsDbHelper extends SQLiteOpenHelper {
	static final String TABLE_CONTACTS = "private_contacts";
	static final String TABLE_PASSWORD = "private_password";
	/**
	 * Any insert that omits type gets 2. Inserts that omit photo_id, callhandle, contact_index or
	 * master_rowid get 0 for those columns.
	 */
	static final String SQL_CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CONTACTS
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "passwordid INTEGER NOT NULL,"
			+ "photo_id INTEGER DEFAULT 0,"
			+ "callhandle INTEGER DEFAULT 0,"
			+ "sms_reply TEXT,"
			+ "type INTEGER NOT NULL DEFAULT 2,"
			+ "phonenumber TEXT,"
			+ "name TEXT,"
			+ "contact_index INTEGER DEFAULT 0,"
			+ "phone_id INTEGER,"
			+ "phone_type INTEGER,"
			+ "phone_label TEXT,"
			+ "master_rowid INTEGER DEFAULT 0" + ");";
	static final String SQL_CREATE_PASSWORD_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PASSWORD
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "password TEXT NOT NULL UNIQUE" + ");";

	ContactsDbHelper(Context context) {
		super(context, "ContactsDB", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_CONTACTS_TABLE);
		db.execSQL(SQL_CREATE_PASSWORD_TABLE);
	}

	/**
	 * On a version change the contacts table is dropped and rebuilt empty. The password table
	 * keeps its rows because it is only created when absent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		db.execSQL(SQL_CREATE_CONTACTS_TABLE);
		db.execSQL(SQL_CREATE_PASSWORD_TABLE);
	}

}

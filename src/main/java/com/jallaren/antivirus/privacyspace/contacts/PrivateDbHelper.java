/*
 * Opens the "PrivateDB" SQLite database at version 1. It creates a call-log table and an SMS
 * table, which share the type, name, address, date, read and state columns.
 */
package com.jallaren.antivirus.privacyspace.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PrivateDbHelper extends SQLiteOpenHelper {
	static final String TABLE_CALL_LOG = "calllog";
	static final String TABLE_SMS = "sms";

	PrivateDbHelper(Context context) {
		super(context, "PrivateDB", null, 1);
	}

	/**
	 * These are plain CREATE TABLE statements without IF NOT EXISTS, and SQLiteOpenHelper calls
	 * onCreate only when the database is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// In calllog, read defaults to 1 and state defaults to 0. Every insert must also supply
		// type, address, date and duration.
		final String callLoggerTableStatement = "create table  " + TABLE_CALL_LOG
				+ "(_id integer primary key autoincrement, "
				+ "type integer not null,name text, "
				+ "address text not null,date"
				+ " integer not null,duration"
				+ " integer not null,state integer not null default 0,"
				+ "read integer not null default 1);";
		db.execSQL(callLoggerTableStatement);
		// In sms, read has no default, so each insert must supply it. State and threadid default
		// to 0.
		final String smsTableStatement = "create table " + TABLE_SMS + "("
				+ "_id integer primary key autoincrement, "
				+ "type integer not null,name"
				+ " text, address text not null,body text ,"
				+ "read integer not null,date"
				+ " integer,state integer not null default 0,threadid integer not null default 0);";
		db.execSQL(smsTableStatement);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}

/*
 * SQLiteOpenHelper for regions.db: a cities table plus four sections tables of identical shape,
 * each mapping an _id to a cityindex.
 */
package com.jallaren.antivirus.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class RegionDbHelper extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "regions.db";
	public static String CREATE_CITIES_SQL = "CREATE TABLE cities("
					+ "_id INTEGER PRIMARY KEY," + "province TEXT,"
					+ "district TEXT," + "alpha TEXT,"
					+ "citycode INTEGER NOT NULL DEFAULT 0);";

	/**
	 * cityindex falls back to 0 when an insert leaves it out.
	 */
	private String createSections13Sql = "CREATE TABLE sections13("
					+ "_id INTEGER PRIMARY KEY,"
					+ "cityindex INTEGER NOT NULL DEFAULT 0);";
	private String createSections14Sql = "CREATE TABLE sections14("
					+ "_id INTEGER PRIMARY KEY,"
					+ "cityindex INTEGER NOT NULL DEFAULT 0);";
	private String createSections15Sql = "CREATE TABLE sections15("
					+ "_id INTEGER PRIMARY KEY,"
					+ "cityindex INTEGER NOT NULL DEFAULT 0);";
	private String createSections18Sql = "CREATE TABLE sections18("
					+ "_id INTEGER PRIMARY KEY,"
					+ "cityindex INTEGER NOT NULL DEFAULT 0);";

	public RegionDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Raising this makes the platform call onUpgrade on the next open, which empties every table
	 * whatever the old version was.
	 */
	public static final int DATABASE_VERSION = 5;

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CITIES_SQL);
		db.execSQL(createSections13Sql);
		db.execSQL(createSections14Sql);
		db.execSQL(createSections15Sql);
		db.execSQL(createSections18Sql);
	}

	/**
	 * 删除旧表并重新创建
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops run regardless of oldVersion, so stored rows are never migrated; IF EXISTS
		// keeps the drop of alarms, a table onCreate never makes, from failing.
		db.execSQL("DROP TABLE IF EXISTS alarms");
		db.execSQL("DROP TABLE IF EXISTS cities");
		db.execSQL("DROP TABLE IF EXISTS sections13");
		db.execSQL("DROP TABLE IF EXISTS sections14");
		db.execSQL("DROP TABLE IF EXISTS sections15");
		db.execSQL("DROP TABLE IF EXISTS sections18");
		onCreate(db);
	}
}

/*
 * Defines the SQLite file for the link blocker with two URL tables: blackurl holds a URL with an
 * optional description, and whiteurl holds just a URL. Each row gets an auto-incrementing _id.
 */
package com.jallaren.antivirus.antimallink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_FILENAME = "mallink.db";

    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(final Context context) {
        super(context, DATABASE_FILENAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Runs only when the database file is first created, and IF NOT EXISTS keeps a repeat run
        // from failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS blackurl "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,url VARCHAR(80),describe VARCHAR(100))");

        db.execSQL("CREATE TABLE IF NOT EXISTS whiteurl "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,url VARCHAR(80))");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

}

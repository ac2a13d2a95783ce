/*
 * SQLite helper for the traffic database. It holds four tables of mobile uplink and downlink byte
 * counts: per app and device-wide, each kept per day and per month. Rows carry year, month, day
 * and uid columns as plain values with no unique constraints.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrafficDbHelper extends SQLiteOpenHelper
{
	
	public TrafficDbHelper(Context context)
    {
        // Schema version 1; raising it runs onUpgrade, which discards all stored statistics.
        super(context, "nqavtraffic.db", null, 1);
    }
	
	@Override
	public void onCreate(SQLiteDatabase db)
    {
        // Callers such as TrafficThread store f_month as 1 to 12, having added one to
        // Calendar.MONTH.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_day_app_stats (id INTEGER primary key autoincrement, f_year INTEGER, f_month INTEGER, f_day INTEGER, f_uid INTEGER, f_uplink_mobile_size LONG, f_downlink_mobile_size LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_month_app_stats (id INTEGER primary key autoincrement, f_year INTEGER, f_month INTEGER, f_uid INTEGER, f_uplink_mobile_size LONG, f_downlink_mobile_size LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_day_total_stats (id INTEGER primary key autoincrement, f_year INTEGER, f_month INTEGER, f_day INTEGER, f_uplink_mobile_size LONG, f_downlink_mobile_size LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_month_total_stats (id INTEGER primary key autoincrement, f_year INTEGER, f_month INTEGER, f_uplink_mobile_size LONG, f_downlink_mobile_size LONG)");
    }
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
		// Upgrading does not migrate data: the tables are dropped and onCreate recreates them
		// empty.
		db.execSQL("drop table t_day_app_stats");
        db.execSQL("drop table t_month_app_stats");
        db.execSQL("drop table t_day_total_stats");
        db.execSQL("drop table t_month_total_stats");
        onCreate(db);
    }
}

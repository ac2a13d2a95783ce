/*
 * Wraps ContentResolver access to the system call log for counting, querying by number or id,
 * inserting and deleting rows, and placing calls. Change tracking takes two steps: createObserver
 * builds a CallLogObserver bound to this instance, then registerObserver subscribes it and seeds
 * lastId so only calls logged afterwards produce messages. Cursors returned by the query methods
 * belong to the caller, who must close them.
 */
package com.jallaren.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;

public class CallLogProvider {
	

	private static Uri CALL_LOG_URI = CallLog.Calls.CONTENT_URI;
	
	private Context context = null;

	public CallLogProvider(Context ctx) {

		context = ctx;
	}
	
	/**
	 * Highest call-log _id already reported; CallLogObserver reads and writes it directly, so it
	 * is package-private.
	 */
	long lastId = 0;
	
	
	/**
	 * 
	 * @param ctx
	 * @param dialString the number to dial
	 */
	public static void dialNumber( Context ctx, String dialString ) {

		Intent intent = new Intent();

		intent.setAction( Intent.ACTION_CALL );

		String url = "tel:" + dialString;

		intent.setData( Uri.parse( url ) );

		// Needed because ctx may be a non-Activity context, and startActivity from such a context
		// requires a new task.
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

		ctx.startActivity( intent );
	}

	public int getCallLogCount() {

		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(CALL_LOG_URI, null, null, null, "date DESC");
		int count = 0;

		count = c.getCount();
		c.close();


		return count;
	}


	public ContentObserver createObserver(Handler handler, int action) {
		
		return new CallLogObserver(this, handler, action);
	}
	
	
	public Cursor queryCallsByNumber( String number ) {

		Cursor c = null;


		try {

			ContentResolver resolver = context.getContentResolver();

			// Values of eight or more characters match rows whose number, with dashes removed,
			// ends with them, e.g. 12345678 matches 010-12345678; shorter values must match
			// exactly.
			if ( SmsProvider.isLongAddress( StringUtils.last8Digits( number ) ) ) {

				c = resolver.query(CALL_LOG_URI, null, "REPLACE(number,'-','') LIKE '%'||?",
						new String[] { StringUtils.last8Digits( number ) }, null );
			} else {

				c = resolver.query(CALL_LOG_URI, null, "REPLACE(number,'-','')=?",
						new String[] { StringUtils.last8Digits( number ) }, null );
			}

		} catch (Exception ex) {
			
		}

		// Null when the resolver query throws, because the exception is swallowed above.
		return c;
	}
	
	
	public void registerObserver(ContentObserver observer) {
		
		ContentResolver resolver = context.getContentResolver();
		
		resolver.registerContentObserver(CALL_LOG_URI, true, observer);
		
		// Seeded after subscribing so entries already in the log are not reported; the first
		// onChange compares against this id.
		lastId = getLatestCallId();
	}
	
	
	public void unregisterObserver(ContentObserver observer) {
		
		ContentResolver resolver = context.getContentResolver();

		resolver.unregisterContentObserver(observer);
	}


	public boolean deleteCallLog( long id ) {

		ContentResolver resolver = context.getContentResolver();

		int count = resolver.delete( CALL_LOG_URI, "_id=" + id, null );

		return count > 0;
	}


	public boolean insertCallLog( ContentValues cv ) {

		ContentResolver resolver = context.getContentResolver();

		Uri result = resolver.insert( CALL_LOG_URI, cv );

		return result != null;
	}


	public Cursor queryLatestCall() {

		ContentResolver resolver = context.getContentResolver();

		// The LIMIT rides in the sort clause, so at most one row, the one with the highest _id,
		// comes back.
		Cursor result = resolver.query( CALL_LOG_URI, null, null, null, "_id DESC LIMIT 1" );

		return result;
	}


	/**
	 * 
	 * @return
	 * the id of the newest call log entry, or 0 if there is none.
	 */
	public long getLatestCallId() {

		ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query( CALL_LOG_URI, new String[]{ "_id", "date" }, null, null, "_id DESC LIMIT 1" );

		// Stays 0 for an empty log, so any real entry compares as newer.
		long d = 0;

		if ( c != null && c.getCount() > 0 ) {
			c.moveToFirst();

			d = c.getLong( c.getColumnIndex( "_id" ) );
		}

		c.close();

		return d;
	}
	
	public Cursor queryCallById( long id ) {

		ContentResolver resolver = context.getContentResolver();


		Cursor c = resolver.query( CALL_LOG_URI, null, "_id=" + id, null, null );


		return c;
	}


	public int deleteAllCalls() {

		ContentResolver resolver = context.getContentResolver();

		return resolver.delete( CALL_LOG_URI, null, null );
	}
	
	

}

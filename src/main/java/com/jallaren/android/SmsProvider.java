package com.jallaren.android;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SmsProvider {


	private static SmsProvider instance;


	/**
	 * Later calls ignore their context and return the instance built from the first one.
	 */
	public static synchronized SmsProvider getInstance( Context context ) {

		if ( instance == null ) {

			instance = new SmsProvider( context );
		}

		return instance;
	}


	public static void openSmsComposer( Context context, String recipient, String composedMsg ) {

		Uri uri = Uri.parse( "smsto:" + recipient );
		Intent intent = new Intent( "android.intent.action.SENDTO", uri );
		intent.putExtra( "sms_body", composedMsg );

		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		context.startActivity( intent );
	}


	private Context context = null;
	private int cachedCount = 0;
	private long lastDate = 0L;

	public static Uri SMS_URI = Uri.parse( "content://sms" );


	/**
	 * Construction runs two provider queries to seed cachedCount and lastDate.
	 */
	public SmsProvider( Context ctx ) {

		context = ctx;

		cachedCount = getSmsCount();

		lastDate = getLastSmsDate();
	}


	public int getSmsCount() {

		ContentResolver resolver = context.getContentResolver();


		// Rows with a null address are not counted.
		Cursor c = resolver.query( SMS_URI, null, "address IS NOT NULL", null, "date DESC" );
		int count = 0;

		if ( c != null ) {
			count = c.getCount();
			c.close();
		}

		return count;
	}


	public static boolean enabled = true;


	public static synchronized void setEnabled( boolean b ) {

		enabled = b;
	}


	public Cursor querySmsByAddress( String address ) {

		ContentResolver resolver = context.getContentResolver();

		Cursor c = null;

		// Values of eight or more characters match any address containing them once dashes are
		// removed, e.g. 12345678 inside 1-12345678-9; shorter values must match exactly.
		if ( isLongAddress( StringUtils.last8Digits( address ) ) ) {

			c = resolver.query( SMS_URI, null, "REPLACE(address,'-','') LIKE '%'||?||'%'",
					new String[] { StringUtils.last8Digits( address ) }, null );
		} else {

			c = resolver.query( SMS_URI, null, "REPLACE(address,'-','')=?",
					new String[] { StringUtils.last8Digits( address ) }, null );
		}

		return c;
	}


	public boolean deleteSms( long id ) {

		ContentResolver resolver = context.getContentResolver();

		Uri uri = Uri.parse( "content://sms/" + id );

		int count = resolver.delete( uri, null, null );

		return count > 0;
	}


	public boolean insertSms( String address, long date, String message, int read, int smsType ) {

		boolean res = false;

		// enabled is false only while this insert runs and is set back afterwards.
		SmsProvider.setEnabled( false );


		ContentValues cv = new ContentValues();
		cv.put( "address", address );
		cv.put( "body", message );
		cv.put( "date", Long.valueOf( date ) );

		cv.put( "read", Integer.valueOf( read ) );
		cv.put( "type", Integer.valueOf( smsType ) );


		res = context.getContentResolver().insert( SMS_URI, cv ) != null;


		SmsProvider.setEnabled( true );


		return res;
	}


	public long getLastSmsDate() {

		ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query( SMS_URI, new String[] { "date" }, null, null, "_id DESC LIMIT 1" );

		// Stays 0 when the provider returns no cursor or no rows.
		long d = 0;

		if ( c != null && c.getCount() > 0 ) {

			c.moveToFirst();

			d = c.getLong( c.getColumnIndex( "date" ) );
		}

		if ( c != null ) {
			c.close();
		}

		return d;
	}


	public static boolean isLongAddress( String addr ) {

		return addr.length() >= 8;
	}


	public Cursor querySmsById( long mId ) {

		ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query( SMS_URI, null, "_id = " + mId, null, null );

		if ( c != null ) {

			// The cursor is positioned on its first row before return; the caller must still
			// handle an empty result and close it.
			c.moveToFirst();

			c.getCount();
		}

		return c;
	}


	public static boolean sendSms( final String phoneNumber, final String content, PendingIntent sentIntent ) {

		boolean success = false;

		final SmsManager sm = SmsManager.getDefault();

		try {

			final ArrayList<String> div = sm.divideMessage( content );
			ArrayList<PendingIntent> intents = new ArrayList<PendingIntent>();


			// SmsManager takes one sent intent per part, so the same PendingIntent is repeated,
			// e.g. three times for a three-part message.
			for ( int i = 0; i < div.size(); ++i ) {
				intents.add( sentIntent );
			}


			sm.sendMultipartTextMessage( phoneNumber, null, div, intents, null );

			// True only means the send call returned without throwing, not that the message was
			// delivered.
			success = true;

		} catch ( Exception e ) {

		}

		return success;
	}

}

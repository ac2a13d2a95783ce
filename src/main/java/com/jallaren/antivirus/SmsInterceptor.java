/*
 * Process-wide singleton holding a priority-ordered list of SmsFilter objects. On the application
 * context it registers an SMS_RECEIVED receiver with the highest priority and a content observer
 * on the SMS provider. Static helpers send multipart SMS (optionally saving copies), insert rows
 * into the provider, and find a service-center number, which resolveSmsCenterCode stores in
 * preferences. Instance methods delete all SMS or all MMS and broadcast a notification-deleted
 * intent.
 */
package com.jallaren.antivirus;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PreferenceKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SmsInterceptor {
	static final Uri smsUri = Uri.parse("content://sms");
	private static final Uri mmsUri = Uri.parse("content://mms");
	/**
	 * Raw list of SmsFilter, read by SmsReceiver. addFilter keeps it sorted by descending
	 * priority, so matchesAnyFilter meets higher-priority filters first.
	 */
	ArrayList filters = new ArrayList();

	/**
	 * Set to true by SmsReceiver on every incoming SMS broadcast, even when no filters are
	 * registered.
	 */
	boolean receivedFlag = false;
	private SmsObserver smsObserver;
	Context context;
	private SmsReceiver smsReceiver;
	private static SmsInterceptor instance = null;

	/**
	 * Synchronized, so concurrent first calls cannot build two instances that register twice. Only
	 * the first caller's context is used; later arguments are ignored.
	 */
	public synchronized static SmsInterceptor getInstance(Context const_context)
	{
		if(instance == null)
			instance = new SmsInterceptor(const_context);

		return instance;
	}

	private SmsInterceptor(Context context) {
		// The receiver and observer are registered on the application context rather than on
		// whichever component called getInstance.
		this.context = context.getApplicationContext();
		smsReceiver = new SmsReceiver(this);
		IntentFilter localIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

		// 2147483647 is Integer.MAX_VALUE, the highest priority this ordered broadcast filter can
		// request, so this receiver is asked early and can abort the broadcast.
		localIntentFilter.setPriority(2147483647);
		this.context.registerReceiver(smsReceiver, localIntentFilter);

		smsObserver = new SmsObserver(this, null);
		this.context.getContentResolver()
			.registerContentObserver(smsUri, true, smsObserver);
	}


	/**
	 * Stops at the first matching filter, so lower-priority filters are not consulted. An empty
	 * list gives false.
	 */
	Boolean matchesAnyFilter(long time, String phone, String body)
	{
		Iterator<SmsFilter> iterator = this.filters.iterator();

		while(iterator.hasNext())
		{
			SmsFilter filter = iterator.next();
			if(filter.matches(time, phone, body))
			{
				return true;
			}
		}
		return false;
	}

	Boolean matchesAnyFilter(String phone, String body)
	{
		Iterator<SmsFilter> iterator = this.filters.iterator();

		while(iterator.hasNext())
		{
			SmsFilter filter = iterator.next();
			if(filter.matches(phone, body))
			{
				return true;
			}
		}
		return false;
	}

	private static void saveSentSms(Context context, String phone, String body)
	{
		// Type 2 is the provider's sent-message type. The copy is marked unread (0) and dated with
		// the current time in milliseconds.
		insertSms(context, phone, System.currentTimeMillis(), body, 0, 2);
	}

	public static boolean insertSms(
			Context context, String address, long date, String body, int read, int type)
	{
		ContentValues values = new ContentValues();
		values.put("date", Long.valueOf(date));
		values.put("read", Integer.valueOf(read));
		values.put("type", Integer.valueOf(type));
		values.put("address", address);
		values.put("body", body);
		// The returned Uri is discarded and true is returned whatever the insert does, unless it
		// throws.
		context.getContentResolver().insert(smsUri, values);

		return true;
	}

	public static boolean sendMultipartSms(
			Context context, String text, Boolean saveSent, String... phones)
	{
		SmsManager smsManager = SmsManager.getDefault();
		try
		{
			ArrayList<String> messages;
			// divideMessage splits the text into SMS-sized parts. One sent and one delivery
			// PendingIntent are built per part, to match the parts list.
			messages = smsManager.divideMessage(text);
			ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();
			int i = 0;

			while(i < messages.size())
			{
				// An empty Intent with request code 0 is equal every time, so each call returns
				// the same PendingIntent.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

				pendingIntents.add(pendingIntent);
				i++;
			}
			ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();

			i = 0;
			while(i < messages.size())
			{
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

				deliveryIntents.add(pendingIntent);
				i++;
			}
			// Each recipient gets the whole multipart message, plus a saved copy when saveSent is
			// set. A one-second sleep follows each send, so three phones block the caller for
			// about three seconds.
			int j = phones.length;
			i = 0;
			while(i < j){
				String phone = phones[i];

				smsManager.sendMultipartTextMessage(
						phone, null, messages, pendingIntents, deliveryIntents);
				if(saveSent){
					saveSentSms(context, phone, text);
				}
				try
				{
					Thread.sleep(1000L);
				}
				catch(InterruptedException ex)
				{
					ex.printStackTrace();
				}
				i++;
			}
			// Any exception ends the loop and returns false, even if earlier recipients were
			// already sent to.
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public static String getSmsCenterCode(Context context)
	{
		String code = AppPrefs2.getInstance2(context).generalPrefs.getString(
				PreferenceKey.sms_center_code);

		// Falls back to "1" when no center code is cached.
		if(TextUtils.isEmpty(code)) {
			code = "1";
		}

		return code;
	}

	public static String resolveSmsCenterCode(Context context)
	{
		// Always queries and overwrites the cached value, even with an empty result.
		String code = queryServiceCenter(context);
		AppPrefs2.getInstance2(context).generalPrefs.putString(
				PreferenceKey.sms_center_code, code);

		return code;
	}

	private static String queryServiceCenter(Context context)
	{
		String code = "";
		Cursor cursor = queryCarrierCenterCursor(context);

		// First attempt: at most one carrier row. Column 1 is service_center in the projection.
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			code = cursor.getString(1);

			cursor.close();
		}
		else
		{
			cursor.close();

			// Fallback: counts each column-1 value among up to 30 recent rows and keeps the most
			// frequent. For example, A, A, B yields A.
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			cursor = queryRecentCenterCursor(context);

			if(cursor.getCount() != 0)
			{
				cursor.moveToFirst();

				do {
					String phone = cursor.getString(1);
				    int count = map.containsKey(phone) ?
				    		map.get(phone) + 1 :
				    			1;

				    map.put(phone, count);
				} while (cursor.moveToNext());

				// Pick the most frequently seen service center
				code = "";
				int maxCount = 0;
				for (Map.Entry<String, Integer> p : map.entrySet())
				{
					// The comparison is strict, so the first entry in HashMap order wins a tie. An
					// empty map leaves code empty.
					if(((Integer)p.getValue()).intValue() > maxCount)
					{
						code = (String)p.getKey();
						maxCount = ((Integer)p.getValue()).intValue();
					}
				}
			}
			map.clear();
			cursor.close();
		}
		return code;
	}

	private static Cursor queryCarrierCenterCursor(Context context)
	{
		// "distinct address" is passed into the SQL as written, making rows distinct over address
		// and service_center. The "limit 1" appended to the sort order caps the result at one row.
		String[] projection = { "distinct address", "service_center" };
		// Incoming messages (type 1) from three fixed addresses with a non-empty service center.
		String selection = "(address = '10010' or address = '10086' or address = '10000') and type = 1 and service_center <> ''";
		String sortOrder = "address DESC limit 1";

		Cursor cursor = context.getContentResolver().query(
				smsUri, projection, selection, null, sortOrder);

		return cursor;
	}

	private static Cursor queryRecentCenterCursor(Context context)
	{
		String[] projection = { "distinct address", "service_center" };
		String selection = "type = 1 and service_center not null";
		// Incoming rows with any service center, ordered by address descending and capped at 30.
		String sortOrder = "address DESC limit 30";

		Cursor cursor = context.getContentResolver().query(
				smsUri, projection, selection, null, sortOrder);

		return cursor;
	}


	public int deleteAllSms()
	{
		// The broadcast goes out before the delete. A null selection removes every row, and the
		// return value is the number of rows deleted.
		sendNotificationDeleted();

		return context.getContentResolver().delete(smsUri, null, null);
	}

	public int deleteAllMms()
	{
		return context.getContentResolver().delete(mmsUri, null, null);
	}

	// Filters are kept sorted by descending priority
	public void addFilter(SmsFilter filter)
	{
		// Filters already in the list (by equals) are ignored. A new filter goes before the first
		// one with strictly lower priority, so equal priorities keep insertion order. For example,
		// [5, 3] plus a new 4 gives [5, 4, 3], and plus a new 3 gives [5, 3, 3].
		boolean added = false;
		if(!filters.contains(filter))
		{
			for(int i = 0; i < filters.size(); i++)
			{
				if(((SmsFilter)filters.get(i)).getPriority() < filter.getPriority())
				{
					filters.add(i, filter);
					added = true;
					break;
				}
			}
			if(!added) {
				filters.add(filter);
			}
		}
	}

	public void removeFilter(SmsFilter filter)
	{
		filters.remove(filter);
	}

	public void unregisterObserver()
	{
		// Only calls refreshLastSmsDate on the observer.
		smsObserver.refreshLastSmsDate();
	}

	public void sendNotificationDeleted(){
		// An implicit broadcast with no extras.
		Intent intent = new Intent("com.android.mms.NOTIFICATION_DELETED_ACTION");
		context.sendBroadcast(intent);
	}
}

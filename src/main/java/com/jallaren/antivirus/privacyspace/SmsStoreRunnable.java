/*
 * Work item for SmsFilterService that decides whether an incoming SMS belongs to the privacy space
 * and, if it does, stores and announces it. run looks the sender up in ContactDatabase, publishes
 * the answer in the shared SmsFilterService.filterResult and wakes one thread waiting on it. On a
 * match it then inserts the message into CallSmsStore as unread type 1 and calls notifyUser.
 * notifyUser picks a notification icon from the intNewSmsNotify setting and vibrates for one
 * second when bVibrate is set.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.ContentValues;
import android.content.Context;
import android.os.Vibrator;

import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;
import com.jallaren.antivirus.settings.PrivacyKey;

public class SmsStoreRunnable implements Runnable
{
	final SmsFilterService service;
	private Context context;
	private String address;
	private String body;

	public SmsStoreRunnable(SmsFilterService service, Context context, String address, String body)
	{
		this.service = service;
		this.context = context;
		this.address = address;
		this.body = body;
	}

	/**
	 * intNewSmsNotify 0 or 1 picks the first or second inactive icon; any other value posts no
	 * notification, though vibration still follows its own setting.
	 */
	public void notifyUser(MessageRecord messageRecord)
	{
		int n2 = this.service.settings.getInt(PrivacyKey.intNewSmsNotify);
		if (n2 == 0)
		{
			PrivacySpaceActivity.notifyIfNotRunning(this.context, messageRecord, PrivacySetActivity.inactiveIcons[0]);
		} else if (n2 == 1)
		{
			PrivacySpaceActivity.notifyIfNotRunning(this.context, messageRecord, PrivacySetActivity.inactiveIcons[1]);
		}
		if (this.service.settings.getBoolean(PrivacyKey.bVibrate))
		{
			((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000L);
		}
	}

	@Override
	public void run()
	{
		String phone = this.address;
		String body = this.body;
		MessageRecord messageRecord = new MessageRecord();
		messageRecord.phone = phone;
		boolean bl = ContactDatabase.getInstance(this.context.getApplicationContext()).loadContact(messageRecord);
		// notify requires holding the monitor of filterResult, hence the synchronized block; it
		// wakes one waiter and runs before the database insert, so the waiter does not wait for
		// that write.
		synchronized (SmsFilterService.filterResult)
		{
			SmsFilterService.filterResult.setEnabled(bl);
			SmsFilterService.filterResult.notify();
		}
		if (bl)
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("body", body);
			contentValues.put("address", phone);
			contentValues.put("name", messageRecord.name);
			// The stored time is when this runnable ran, not a time taken from the message.
			contentValues.put("date", System.currentTimeMillis());
			contentValues.put("read", 0);
			contentValues.put("type", 1);
			CallSmsStore.getInstance(this.context).insertSms(contentValues);
			this.notifyUser(messageRecord);
		}
	}
}

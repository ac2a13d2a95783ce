/*
 * Copies one call from the system call log into host.recordStore and then deletes the system row,
 * but only when host.dbHelper.loadContact finds a record for the number. The message carries the
 * call-log row id in arg1 and the number in obj. The handler reads the row's type, duration and
 * date through host.callLogProvider, builds ContentValues from them and the loaded record, and
 * inserts those values. It then removes the row and stars the contact by name.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.PrivacyKey;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;

class CallLogHandler extends Handler {
	final PrivateCallMonitor host;

	CallLogHandler(PrivateCallMonitor controller) {
		host = controller;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 301:
			// only for members with the privacy space turned on
			if (!UserInfoHelper.isMember(host.context) || !host.settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
				break;
			}
			ContentValues values;
			boolean success;
			int id = msg.arg1;
			String number = (String) msg.obj;
			
			// After this query, the cursor is closed on every path that leaves the case.
			Cursor cursor = host.callLogProvider.queryCallById(id);
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				break;
			}
			cursor.moveToFirst();
			int callType = cursor.getInt(cursor.getColumnIndex("type"));

			MessageRecord record = new MessageRecord();
			record.phone = number;
			// A number that loadContact does not find stays in the system call log untouched.
			success = host.dbHelper.loadContact(record);
			if (!success) {
				cursor.close();
				break;
			}

			if (callType == Calls.MISSED_TYPE) {
				host.cancelMissedCallNotification();
			} else if (callType == Calls.INCOMING_TYPE
					&& !TextUtils.isEmpty(host.currentAddress)
					&& host.currentAddress.equals(number)) {
				// An incoming call from host.currentAddress is stored as missed. For example, an
				// INCOMING row whose number equals currentAddress becomes MISSED_TYPE, gets read 0
				// and state 1, and triggers notifyIncoming.
				callType = Calls.MISSED_TYPE;
			}

			values = new ContentValues();
			values.put(Calls.CACHED_NAME, record.name);
			values.put("address", record.phone);
			values.put(Calls.TYPE, callType);
			values
					.put(Calls.DURATION, cursor.getInt(cursor
							.getColumnIndex("duration")));
			values.put(Calls.DATE, cursor.getLong(cursor.getColumnIndex("date")));
			if (callType == Calls.MISSED_TYPE) {
				values.put("read", 0);
			} else {
				values.put("read", 1);
			}
			if (callType == Calls.MISSED_TYPE
					&& !TextUtils.isEmpty(host.currentAddress)
					&& host.currentAddress.equals(number)) {
				values.put("state", 1);
			}

			// The copy is written before the system row is deleted, so if the insert throws,
			// deleteCallLog never runs and the call stays in the system log.
			host.recordStore.insertCallLog(values);
			if (callType == Calls.MISSED_TYPE) {
				host.notifyIncoming(record);
			}
			host.callLogProvider.deleteCallLog(id);
			host.contactHelper.starContact(record.name);
			cursor.close();
			break;
		}
	}
}

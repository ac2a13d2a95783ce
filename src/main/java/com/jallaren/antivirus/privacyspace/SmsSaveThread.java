/*
 * Thread that sends the automatic reply for a hung-up call and, when the reply text is not empty,
 * saves it in the private store as a read, sent message stamped with the current time.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jallaren.android.SmsProvider;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;

class SmsSaveThread extends Thread {

    final PrivateCallMonitor manager;
    final MessageRecord record;
    SmsSaveThread(PrivateCallMonitor manager, MessageRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        // The send runs even when the label is empty; only the store insert is skipped in that
        // case.
        SmsProvider.sendSms(record.phone, record.label, null);
        if (!TextUtils.isEmpty(record.label)) {
            ContentValues values = new ContentValues();
            values.put("body", record.label);
            values
                    .put("address",record.phone);
            values.put("name",record.phone);
            values.put("date",
                    System.currentTimeMillis());
            values.put("read", 1);
            values.put("type",
                    2);
            values.put("state", 2);
            this.manager. recordStore.insertSms(values);
        }
    }
}

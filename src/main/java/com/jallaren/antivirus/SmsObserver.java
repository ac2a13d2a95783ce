/*
 * Watches the SMS provider and deletes the newest message when it matches the interceptor's
 * filters. lastSmsDate holds the date of the newest message already accepted. On each change, the
 * newest message's date is compared with it, and only a newer inbox, sent or failed message is
 * read and checked. Until refreshLastSmsDate runs, lastSmsDate is 0, so the newest existing
 * message counts as new on the first change.
 */
package com.jallaren.antivirus;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

class SmsObserver extends ContentObserver
{
    final SmsInterceptor service;
    private long lastSmsDate = 0;

    public SmsObserver(SmsInterceptor service, Handler handler)
    {
        super(handler);
        this.service = service;
    }

    private boolean deleteSms(long id)
    {
        final Uri delMsgUri = Uri.parse("content://sms/" + id);
        // Returns true only when the provider reports at least one deleted row.
        return (service.context.getContentResolver().delete(delMsgUri, null, null) > 0);
    }

    private long queryLastSmsDate()
    {
        ContentResolver cr = service.context.getContentResolver();
        // Sorting by _id descending with limit 1 reads only the newest row's date; an empty
        // provider yields 0.
        Cursor cur = cr.query(SmsInterceptor.smsUri, new String[] { "date" },
                null, null, "_id DESC limit 1");
        long lastDate = 0;
        if (cur.getCount() > 0)
        {
            cur.moveToFirst();
            lastDate = cur.getLong(cur.getColumnIndex("date"));
        }
        cur.close();
        return lastDate;
    }

    private Cursor querySmsCursor()
    {
        ContentResolver cr = service.context.getContentResolver();
        return cr.query(SmsInterceptor.smsUri, null, null, null, "_id DESC limit 1");
    }

    public void refreshLastSmsDate()
    {
        lastSmsDate = this.queryLastSmsDate();
    }

    @Override
    public void onChange(boolean selfChange)
    {
        // nothing to check while no filter is set
        if (service.filters.size() == 0)
            return;
        long smsDate = this.queryLastSmsDate();
        // A deleted match leaves lastSmsDate unchanged, while a kept message moves it forward to
        // that message's date.
        if (smsDate > lastSmsDate)
        {
            Cursor cur = querySmsCursor();
            if (cur.getCount() == 0)
            {
                cur.close();
                return;
            }
            cur.moveToFirst();
            String mobile = cur.getString(cur.getColumnIndex("address"));
            long id = cur.getLong(cur.getColumnIndex("_id"));
            int type = cur.getInt(cur.getColumnIndex("type"));
            String content = cur.getString(cur.getColumnIndex("body"));
            cur.close();

            // 1: inbox
            if (type == 1 && service.receivedFlag == false)
            {
                // Inbox messages are filtered only while receivedFlag is false. Other types, and
                // inbox messages while the flag is set, fall through without updating lastSmsDate.
                if (service.matchesAnyFilter(mobile, content))
                {
                    deleteSms(id);
                }
                else
                {
                    lastSmsDate = smsDate;
                }
            }
            // 2: sent, 5: failed
            else if (type == 2
                    || type == 5)
            {

                // Sent and failed messages use the overload that also takes the row id.
                if (service.matchesAnyFilter(id, mobile, content))
                {
                    deleteSms(id);
                }
                else
                {
                    lastSmsDate = smsDate;
                }
            }
        }
        else
        {
            // A date no newer than the stored one, such as the older message left after a
            // deletion, simply becomes the new baseline.
            lastSmsDate = smsDate;
        }
    }
}

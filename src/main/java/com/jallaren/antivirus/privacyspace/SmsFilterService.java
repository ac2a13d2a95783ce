/*
 * SMS filter that keeps messages from private contacts in the privacy store instead of the system
 * inbox. Both matches methods return false unless the user is a member and the privacy space is
 * switched on. The id version copies the stored SMS when its sender is a private contact, and the
 * address version hands the work to SmsStoreRunnable and waits on the shared filterResult.
 * importFromAddress moves all of one sender's messages out of the system provider and stops early
 * when paused, and loadConversations lists each system SMS thread with its contact name, photo id
 * and message count.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jallaren.android.NetworkHelper;
import com.jallaren.android.SmsProvider;
import com.jallaren.android.StringUtils;
import com.jallaren.antivirus.SmsFilter;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmsFilterService implements SmsFilter {
    private Context context;
    private ContactDatabase dbHelper;
    private SmsProvider smsProvider;
    private static Uri smsUri = Uri.parse("content://sms");
    /**
     * Static lock and result slot shared by every instance: matches(address, body) clears it,
     * starts the worker, and reads it after waking or after the timeout.
     */
    static ToggleState filterResult = new ToggleState();
    PrefsWrapper settings = null;
    /**
     * Checked on each row of importFromAddress; pause sets it and resume clears it.
     */
    private boolean paused = false;

    public SmsFilterService(Context context, boolean isUserInHouse) {
        this.context = context;
        dbHelper = ContactDatabase
                .getInstance(context.getApplicationContext());
        smsProvider = SmsProvider.getInstance(context);
        settings = AppPrefs2.getInstance2(context).privacySpacePrefs;

    }

    /**
     * Import all SMSes in system database from the sender specified by address
     *
     * @param address
     *            number or email of the sender
     * @return the number of SMSes imported
     */
    public int importFromAddress(String address) {
        int count = 0;
        Cursor c = smsProvider.querySmsByAddress(address);
        if (c != null) {

            // Stop query & copy when user paused import
            while (c.moveToNext() && !paused) {
                long id = c.getLong(c.getColumnIndex("_id"));
                String body = c.getString(c.getColumnIndex("body"));
                Long date = c.getLong(c.getColumnIndex("date"));
                int read = c.getInt(c.getColumnIndex("read"));
                int type = c.getInt(c.getColumnIndex("type"));

                ContentValues values = new ContentValues();
                values.put("body", body);
                values.put("address", address);
                values.put("name", address);
                values.put("date", date);
                values.put("type", type);
                values.put("read", read);
                // Each row is inserted into the private store before its system row is deleted;
                // the queried address, not the row's own, is stored as both address and name.
                CallSmsStore.getInstance(context).insertSms(values);
                smsProvider.deleteSms(id);
                count++;
            }
            c.close();
        }
        return count;
    }

    /**
     * Get a reference to SMS Provider
     *
     * @return the reference
     */
    public SmsProvider getSmsProvider() {
        return smsProvider;
    }

    /**
     * This is called by receiver to determine whether read this SMS.
     *
     * @param id
     *            id of this SMS in the system database.
     * @param address
     *            number or email of the sender.
     * @param body
     *            message content
     * @return true if the SMS is abandoned(archived to own database)
     */
    @Override
    public boolean matches(long id, String address, String body) {

        if (!UserInfoHelper.isMember(context)
                || !settings.getBoolean(PrivacyKey.isPrivacyOpen))
            return false;
        boolean archived = false;
        MessageRecord record = new MessageRecord();
        Cursor c = null;
        try {
            // Copy this SMS into our own database when its sender is a private contact.
            c = smsProvider.querySmsById(id);
            // Only the first row for the id is used; a missing row leaves archived false.
            if (null != c && c.moveToFirst()) {
                String addr = c.getString(c.getColumnIndex("address"));
                String bod = c.getString(c.getColumnIndex("body"));
                long date = c.getLong(c.getColumnIndex("date"));
                record.phone = addr;
                // loadContact decides whether the sender is a private contact; record.name, stored
                // below, is whatever the record holds after this lookup.
                boolean access = dbHelper.loadContact(record);
                if (access) {
                        ContentValues values = new ContentValues();
                        values.put("body", bod);
                        values.put("name", record.name);
                        values.put("address", record.phone);
                        values.put("read", 1);
                        // The stored type is 5 when airplane mode is on, the SIM is not ready, or
                        // the system row is already type 5, and 2 otherwise; in the SMS provider's
                        // type column 2 means sent and 5 means failed.
                        if (NetworkHelper.isAirplaneModeOn(context)
                                || !NetworkHelper.isSimReady(context)
                                || 5 == c.getInt(c.getColumnIndex("type")))
                            values.put("type", 5);
                        else
                            values.put("type", 2);
                        values.put("date", date);
                        CallSmsStore.getInstance(context).insertSms(values);
                        archived = true;

                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the method returns whatever archived held, which is
            // false unless the insert completed.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return archived;
    }

    @Override
    public boolean matches(String address, String body) {
        if (!UserInfoHelper.isMember(context)
                || !settings.getBoolean(PrivacyKey.isPrivacyOpen))
            return false;
        // An empty or null address is never archived.
        if (TextUtils.isEmpty(address)) {
            return false;
        }

        boolean archived = false;
        // Run the filter on a worker thread and wait up to two seconds for its result.
        synchronized (filterResult) {
            try {
                // Reset to false before the worker starts, so a timeout with no result reports the
                // message as not archived.
                filterResult.setEnabled(false);
                new Thread(null, new SmsStoreRunnable(this, context, address, body),
                        "sms_filter_Service").start();
                // wait releases the lock on filterResult while it waits; a second call blocks at
                // synchronized until this one finishes, so only one such filter runs at a time.
                filterResult.wait(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            archived = filterResult.isEnabled();
        }

        return archived;
    }

    /**
     * Helper method to load all SMS numbers/emails and the latest message of
     * each conversation.
     *
     * @return the loaded numbers/emails along with SMS counts, names, latest
     *         message body, and latest message sent date
     */
    public List loadConversations() {
        List<MessageRecord> conversations = new ArrayList<MessageRecord>();

        ContentResolver res = context.getContentResolver();
        String[] projection = new String[] { "read", "COUNT(_id) AS count",
                "body", "address", "max(date) AS lastdate"};
        // Relies on the provider wrapping the selection in parentheses: the ) closes that group
        // and -- comments out the rest, which adds GROUP BY thread_id, so each row is one thread.
        // With a single max() aggregate, SQLite takes read, body and address from the row with the
        // latest date, so body is the newest message.
        String where = "address IS NOT NULL) GROUP BY thread_id;--";
        Cursor c = res.query(smsUri, projection, where, null, null);

        if (c != null) {
            while (c.moveToNext()) {
                int msgCount = c.getInt(c.getColumnIndex("count"));
                int readed = c.getInt(c.getColumnIndex("read"));
                // Dashes are stripped before matching and storing; a null address cannot reach
                // here because the selection excludes it.
                String address = c.getString(c.getColumnIndex("address")).replace("-", "");
                String body = c.getString(c.getColumnIndex("body"));
                long date = c.getLong(c.getColumnIndex("lastdate"));
                String name = null;
                int id = 0;
                // Matches contacts whose dash-free number ends with the last eight digits of the
                // address; when several match, the first row's name is used.
                Cursor cursorTemp = res.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] { "display_name" },
                        "REPLACE(data1,'-','') LIKE '%'||?",
                        new String[] { StringUtils.last8Digits(address)}, null);
                if (cursorTemp != null){
                    if (cursorTemp.getCount() > 0){
                        cursorTemp.moveToFirst();
                        name = cursorTemp.getString(cursorTemp
                                .getColumnIndex("display_name"));
                    }
                    cursorTemp.close();
                }
                // The photo row is found by display name, so two contacts with the same name get
                // the same id. When no contact matched, id stays 0 and the address is used as the
                // name.
                if (name != null) {
                    cursorTemp = res.query(ContactsContract.Data.CONTENT_URI, null,
                            "mimetype=? AND display_name=?",
                            new String[] {
                                "vnd.android.cursor.item/photo",
                                name}, null);
                    if (cursorTemp != null) {
                        if (cursorTemp.getCount() > 0) {
                            cursorTemp.moveToFirst();
                            id = cursorTemp.getInt(cursorTemp
                                    .getColumnIndex("_id"));
                        }
                        cursorTemp.close();
                    }
                } else {
                    name = address;
                }
                MessageRecord record = new MessageRecord(name, readed, address,
                        id, body, date, msgCount);
                conversations.add(record);
            }
            c.close();
        }
        // Order comes from ContactComparator(1), not from the query.
        Collections.sort(conversations, new ContactComparator(1));
        return conversations;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;

    }

    @Override
    public int getPriority() {
        return 100;
    }
}

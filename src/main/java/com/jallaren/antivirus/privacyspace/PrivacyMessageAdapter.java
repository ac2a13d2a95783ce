/*
 * List adapter that turns call or message records into rows showing an avatar, a call-type icon, a
 * name, a number, and a date and time label. The constructor builds a contacts helper and loads
 * photo ids once, and getView then asks that helper per row for a photo, falling back to a default
 * avatar. The static formatters are public, so other code can produce the same zero-padded HH:mm
 * and MM-dd text.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.android.ContactsHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;

import java.sql.Timestamp;
import java.util.List;

public class PrivacyMessageAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private ContactsHelper contactHelper;

    public PrivacyMessageAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        contactHelper = new ContactsHelper(context);
        contactHelper.loadPhotoIds();
    }

    /**
     * Maps a call log type to its icon: incoming, outgoing and missed each get a drawable, and any
     * other type gives 0, which setBackgroundResource treats as no background.
     */
    private int iconForType(int type) {
        int result = 0;
        if (type == CallLog.Calls.INCOMING_TYPE)
            result = R.drawable.incall_btn_p;
        else if (type == CallLog.Calls.OUTGOING_TYPE)
            result = R.drawable.outcall_btn_p;
        else if (type == CallLog.Calls.MISSED_TYPE)
            result = R.drawable.misscall_btn_p;
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here, and getItemId returns 0, for every position, so callers must read
        // records from the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds 24-hour HH:mm text in the device's default time zone from epoch milliseconds, padding
     * single digits: 9:05 gives "09:05" and 14:30 gives "14:30".
     */
    public static String formatTime(long time) {
        StringBuilder sb = new StringBuilder();
        Timestamp ts = new Timestamp(time);
        if (ts.getHours() < 10){
            sb.append("0" + ts.getHours() + ":");
        } else {
            sb.append(ts.getHours() + ":");
        }
        if (ts.getMinutes() < 10) {
            sb.append("0" + ts.getMinutes());
        } else {
            sb.append(ts.getMinutes());
        }
        return sb.toString();
    }

    /**
     * "today" for the current day, and "yesterday" for the day before, also across a month or
     * year. Otherwise MM-dd with a 1-based month, e.g. March 7 gives "03-07".
     */
    public static String formatDate(Context context, long time) {
        StringBuilder sb = new StringBuilder();
        Timestamp date = new Timestamp(time);
        TimeFormatter formatter = TimeFormatter.getInstance(context);
        if (formatter.isToday(time)) {
            sb.append(context.getString(R.string.today));
        } else if (formatter.isYesterday(time)) {
            sb.append(context.getString(R.string.yesterday));
        } else {
            // Date.getMonth is 0-based, so one is added before the padding check; getDate is
            // already the day of the month.
            if (date.getMonth() + 1 < 10) {
                sb.append("0" + (date.getMonth() + 1) + "-");
            } else {
                sb.append((date.getMonth() + 1) + "-");
            }
            if (date.getDate() < 10) {
                sb.append("0" + date.getDate());
            } else {
                sb.append(date.getDate());
            }
        }
        return sb.toString();
    }

    /**
     * Inflates a row only when no recycled view is given, caching its child views in a holder
     * stored as the tag; recycled rows reuse that holder, so every field below is set again for
     * the new record.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.call_detail_row, null);
            holder = new ViewHolder2(this);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.cdr_avatar);
            holder.typeIcon = (ImageView) convertView
                    .findViewById(R.id.cdr_type);
            holder.nameView = (TextView) convertView.findViewById(R.id.cdr_name);
            holder.addressView = (TextView) convertView
                    .findViewById(R.id.cdr_address);
            holder.dateView = (TextView) convertView.findViewById(R.id.cdr_date);
            holder.timeView = (TextView) convertView.findViewById(R.id.cdr_time);
            holder.checkBox = (CheckedTextView) convertView
                    .findViewById(R.id.mapk_main_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // Items are cast to MessageRecord, so the list must hold only that type.
        MessageRecord record = (MessageRecord) items.get(position);
        // The name lookup only decides whether a photo exists; the drawable actually shown is
        // loaded by the record's thread id.
        if (contactHelper.loadPhotoByName(record.name) == null) {
            holder.avatarView.setImageResource(R.drawable.im_avatar);
        } else {
            holder.avatarView.setImageDrawable(contactHelper
                    .loadContactPhoto(record.threadId));
        }
        holder.typeIcon.setBackgroundResource(iconForType(record.type));
        holder.nameView.setText(record.name);
        holder.addressView.setText(record.phone);
        holder.dateView.setText(formatDate(context, record.date));
        holder.timeView.setText(formatTime(record.date));
        return convertView;
    }
}

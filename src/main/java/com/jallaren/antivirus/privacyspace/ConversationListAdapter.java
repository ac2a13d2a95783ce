/*
 * Adapter that shows a list of MessageRecord items, one row each. A row holds a contact photo, the
 * name followed by the flags value in brackets, the message body and a short time label. Rows are
 * inflated once and then reused through a ContactViewHolder. Photos are looked up by name in a
 * photo-id table loaded in the constructor.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/**
 * List adapter showing message records with the contact photo, name, latest
 * text and time.
 *
 */
public class ConversationListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is stored as given and read by index in getCount, getItem and getView, so
     * its size and order decide the rows.
     */
    private List items;
    /**
     * Holds only the row most recently bound in getView; each call overwrites it.
     */
    private MessageRecord currentItem;
    private ContactsHelper iconLoader;

    public ConversationListAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
        this.iconLoader = new ContactsHelper(context);
        iconLoader.loadPhotoIds();
    }

    /**
     * Formats a millisecond time for a row. If the date is today, it gives
     * "HH:mm", e.g. 9:05 gives "09:05". If it is the day before, also across a month or year, it
     * gives the yesterday string. Otherwise it gives "MM-dd".
     */
    private String formatTime(long msg) {
        StringBuilder timeValue = new StringBuilder();
        Timestamp ts = new Timestamp(msg);
        TimeFormatter formatter = TimeFormatter.getInstance(this.context);

        // isToday is checked first, so a message sent today never reaches the yesterday branch.
        if (formatter.isToday(msg)) {

            // The hour and minute are padded by hand to two digits. For example, 14:07 gives
            // "14:07" and 7:30 gives "07:30".
            if (ts.getHours() < 10) {
                timeValue.append("0" + ts.getHours() + ":");
            } else {
                timeValue.append(ts.getHours() + ":");
            }

            if (ts.getMinutes() < 10) {
                timeValue.append("0" + ts.getMinutes());
            } else {
                timeValue.append(ts.getMinutes());
            }
        } else if (formatter.isYesterday(msg)) {
            timeValue.append(this.context.getString(R.string.yesterday));
        } else {
            // getMonth counts from zero, hence the +1. A message from March 4 gives "03-04".
            if (ts.getMonth() + 1 < 10) {
                timeValue.append("0" + (ts.getMonth() + 1) + "-");
            } else {
                timeValue.append((ts.getMonth() + 1) + "-");
            }
            if (ts.getDate() < 10) {
                timeValue.append("0" + ts.getDate());
            } else {
                timeValue.append(ts.getDate());
            }
        }
        return timeValue.toString();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.tab_contact_list_item, null);
            vh = new ContactViewHolder(this);
            vh.icon = (ImageView) convertView
                    .findViewById(R.id.message_list_item_icon);
            vh.title = (TextView) convertView
                    .findViewById(R.id.message_list_item_title);
            vh.subtitle = (TextView) convertView
                    .findViewById(R.id.message_list_item_subtitle);
            vh.detail = (TextView) convertView
                    .findViewById(R.id.message_list_item_detail);
            vh.checkBox = (CheckedTextView) convertView
                    .findViewById(R.id.edit_check_box);
            convertView.setTag(vh);
        } else {
            // A reused row carries the holder attached when it was first inflated.
            vh = (ContactViewHolder) convertView.getTag();
        }
        currentItem = (MessageRecord) this.items.get(position);

        Drawable drawable = this.iconLoader.loadPhotoByName(currentItem.name);
        if (drawable != null) {
            vh.icon.setImageDrawable(drawable);
        } else {
            vh.icon.setImageResource(R.drawable.icon);
        }

        // A name of "Ann" with flags 3 shows as "Ann(3)".
        vh.title.setText(currentItem.name + "(" + currentItem.flags + ")");
        vh.subtitle.setText(currentItem.body);
        vh.detail.setText(this.formatTime(currentItem.date));

        return convertView;
    }

}

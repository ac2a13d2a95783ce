/*
 * List adapter that shows AppEntry objects from a caller-supplied list as rows of the
 * scan_result_item layout, with the name as title and the description as subtitle. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag and reads each entry through
 * getItemAt.
 */
package com.jallaren.antivirus.protection;

import com.jallaren.antivirus.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.data.bean.AppEntry;

import java.util.List;

public class CloudResultAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, so changes the caller makes to the list show up on the next getCount or
     * getView.
     */
    private List items = null;

    public CloudResultAdapter(Context context, List list) {
        inflater = LayoutInflater.from(context);
        this.items = list;
    }

    public synchronized AppEntry getItemAt(int paramInt) {
        return (AppEntry) this.items.get(paramInt);
    }

    protected void finalize() throws Throwable {
        super.finalize();
        this.inflater = null;
        this.items = null;
    }

    public synchronized int getCount() {
        return this.items.size();
    }

    public synchronized Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    /**
     * Row ids are just positions, so an id follows the position, not the entry, if the list is
     * reordered.
     */
    public synchronized long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(int paramInt, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means no recycled row is available, so a new row is inflated and its text
        // views are cached in a ViewHolder tag. A recycled row already carries that tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.scan_result_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.item_title);
            holder.contentView = (TextView) view.findViewById(R.id.item_subtitle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AppEntry entry = getItemAt(paramInt);
        // Any exception while setting text is swallowed, and the row is returned with whatever
        // text its views already held.
        try {
            holder.titleView.setText(entry.getName());
            holder.contentView.setText(entry.getDescription());
        } catch (Exception localException) {
        }
        return view;
    }
}

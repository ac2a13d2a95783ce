/*
 * Binds a list of items to rows that each show an icon and a label, giving each row its item as
 * the click handler and a touch listener built from the adapter, the icon and the item. setItems
 * must run before the list asks for rows, because it sets both the list and the inflater that
 * getCount and getView use.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for a list of icon items.
 */

public class IconItemAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;

    public IconItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list is
        // unchanged.
        return position;
    }

    /**
     * make a view to hold each row
     * 
     * @param position item position in listView.
     * @return current item view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; a recycled row gets its text,
        // its icon and both listeners replaced below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item, null);
        ImageView img = (ImageView) convertView.findViewById(R.id.item_icon);
        TextView txt = (TextView) convertView.findViewById(R.id.item_text);
        ListItem li = (ListItem) items.get(position);
        if (li != null) {
            txt.setText(li.getName());
            img.setImageResource(li.getIconResource());

            convertView.setOnClickListener(li);
            convertView.setOnTouchListener(new TouchImageListener(this, img, li));
        }
        return convertView;
    }
}

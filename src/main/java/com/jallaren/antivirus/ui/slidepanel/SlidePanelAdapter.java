/*
 * Adapter that supplies the slide panel's page titles from a string-array resource and one page
 * view per position. Item and id are just the position, and the view type equals the position.
 * Positions 0, 1 and 2 therefore inflate main_page, antistealing_page and kfh_main, matching the
 * type count of 3.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jallaren.antivirus.R;

public class SlidePanelAdapter extends BaseAdapter implements TitleProvider {

    private LayoutInflater inflater;
    private String[] titles;

    public SlidePanelAdapter(Context context) {
    	titles = context.getResources().getStringArray(R.array.panel_titles);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getTitle(int position) {
        // A position outside the titles array throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    public int getCount() {
        return titles.length;
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // A recycled view is returned unchanged. Because the type equals the position, the list
        // hands back only a view made for this same position.
        if (convertView == null) {
            switch (viewType) {
            case 0:
                // Inflating with a null parent does not apply the layout root's parameters against
                // a parent.
                convertView = inflater.inflate(R.layout.main_page, null);
                break;

            case 1:
                convertView = inflater.inflate(R.layout.antistealing_page, null);
                break;

            case 2:
                convertView = inflater.inflate(R.layout.kfh_main, null);
                break;
            }
        }
        return convertView;
    }

    public int getViewTypeCount() {
        return 3;
    }

}

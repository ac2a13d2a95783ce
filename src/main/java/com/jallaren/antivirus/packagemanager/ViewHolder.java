/*
 * Plain holder for one row's views, with package-access fields and no logic. The adapter reference
 * is set at construction and not read in this class.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * ViewHolder - Holds the view components of one list row.
 */
class ViewHolder {
    final AutobootListAdapter adapter;

    ViewHolder(AutobootListAdapter adapter) {
        this.adapter = adapter;
    }

    TextView summaryView;
    TextView titleView;
    ImageView icon;
    ImageView arrowIcon;
    ImageView flagIcon;
    RatingBar ratingBar;
    View divider;
    
}

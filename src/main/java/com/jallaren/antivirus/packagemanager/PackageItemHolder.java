package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Row view cache stored as the convertView tag in AutobootListAdapter.getView. It is filled once
 * when a row is inflated and reused whenever that row is recycled.
 */
class PackageItemHolder {
	final AutobootListAdapter adapter;
	ImageView icon;
	ImageView flagIcon;
	ImageView arrowIcon;
	TextView titleView;
	TextView summaryView;
	RatingBar ratingBar;
	View divider;

	PackageItemHolder(AutobootListAdapter adapter) {
		this.adapter = adapter;
	}
}

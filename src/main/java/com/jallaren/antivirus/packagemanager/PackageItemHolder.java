package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Row view cache stored as the convertView tag in PackageListAdapter2.getView. It is filled once
 * when a row is inflated and reused whenever that row is recycled.
 */
class PackageItemHolder {
	final PackageListAdapter2 adapter;
	ImageView icon;
	ImageView flagIcon;
	ImageView arrowIcon;
	TextView titleView;
	TextView summaryView;
	RatingBar ratingBar;
	View divider;

	PackageItemHolder(PackageListAdapter2 adapter) {
		this.adapter = adapter;
	}
}

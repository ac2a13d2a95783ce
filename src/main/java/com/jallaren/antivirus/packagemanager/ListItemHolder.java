/*
 * A plain holder for one list row's position and its views, with no behavior and only the default
 * constructor.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ListItemHolder {
	int position;
	
	View infoView;
	View detailView;
	
	ImageView iconView;
	ImageView thumbView;
	ImageView statusIcon;
	ImageView actionIcon;
	
	TextView titleView;
	TextView summaryView;
	TextView sizeView;
	
	RatingBar ratingBar;
	
	CheckBox checkBox;
}

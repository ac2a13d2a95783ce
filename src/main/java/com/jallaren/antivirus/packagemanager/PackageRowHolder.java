/*
 * Caches the child views of one package row and the position it currently shows, so listeners can
 * tell which row was used.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class PackageRowHolder {
	CheckBox checkBox;
	ImageView iconView;
	TextView titleView;
	TextView summaryView;
	ImageView statusIcon;
	/** layout for rating bar */
	View ratingLayout;
	int position;
}

/*
 * Holds references to the views of one list row and an int state.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	TextView titleView;
	View rowView;
	ImageView iconView;
	TextView subtitleView;
	ImageView actionIconView;
	
	int state;
}

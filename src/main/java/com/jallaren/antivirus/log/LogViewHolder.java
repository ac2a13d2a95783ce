/*
 * Holds the icon and five text views of one log row, together with the LogAdapter passed at
 * construction.
 */
package com.jallaren.antivirus.log;

import android.widget.ImageView;
import android.widget.TextView;

class LogViewHolder {
	LogViewHolder(LogAdapter adapter) {
		this.adapter = adapter;
	}
	final LogAdapter adapter;
	ImageView icon;
	TextView titleView;
	TextView contentView;	
	TextView numberView;
	TextView timeView;
	TextView detailView;
}

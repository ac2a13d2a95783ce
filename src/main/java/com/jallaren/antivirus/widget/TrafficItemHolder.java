/*
 * Caches the views of one traffic row, namely icon, name, description, check box, status text and
 * progress bar, so TrafficAppAdapter can reuse them through the row's tag.
 */
package com.jallaren.antivirus.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TrafficItemHolder {
	final TrafficAppAdapter adapter;
	ImageView icon;
	TextView nameText;
	TextView trafficText;
	CheckBox checkBox;
	TextView statusText;
	ProgressBar progressBar;
	
	public TrafficItemHolder(TrafficAppAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Holds the icon, label and check box views of one list row, tied to its NetAppAdapter.
 */
package com.jallaren.antivirus.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppItemHolder {
	final NetAppAdapter adapter;
	ImageView icon;
	TextView label;
	CheckBox checkBox;
	
	public AppItemHolder(NetAppAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Caches a row's title, summary and checkbox views, so a recycled anti-theft row skips the view
 * lookups.
 */
package com.jallaren.antivirus.softsetting;

import android.widget.CheckBox;
import android.widget.TextView;

class AntiLostViewHolder {
	TextView titleView;
	TextView summaryView;
	CheckBox checkBox;
	final AntiLostSetting setting;
	
	AntiLostViewHolder(AntiLostSetting setting) {
		super();
		this.setting = setting;
	}
}

package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.settings.TrafficSettings;

/**
 * Turns automatic calibration on or off; turning it on also starts one.
 */
class AutoAdjustClickListener implements View.OnClickListener {
	final NetTrafficActivity activity;

	AutoAdjustClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		boolean autoAdjust = !activity.settings.getBoolean(TrafficSettings.auto_adjust_traffic, true);
		activity.settings.setBoolean(TrafficSettings.auto_adjust_traffic, autoAdjust);
		if (autoAdjust) {
			activity.updateTrafficState();
		}
		activity.refreshTrafficView();
	}
}

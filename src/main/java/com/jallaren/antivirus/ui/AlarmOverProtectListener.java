package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.TrafficSettings;

/**
 * Turns on over-use protection, which blocks mobile data once the limit is reached.
 */
class AlarmOverProtectListener implements View.OnClickListener {
	final TrafficAlarmDialog activity;

	AlarmOverProtectListener(TrafficAlarmDialog activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.settings.setBoolean(TrafficSettings.over_protection, true);
		// Command 11 makes the traffic monitor reload its settings.
		activity.startService(MainService.createCommandIntent(activity, 11));
		activity.finish();
	}
}

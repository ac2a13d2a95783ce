package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.settings.TrafficSettings;

/**
 * Closes the tip for good.
 */
class TipIconClickListener implements View.OnClickListener {
	final NetTrafficActivity activity;

	TipIconClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The tip is shown while traffic_mgr_enter_time is below 4.
		activity.settings.setInt(TrafficSettings.traffic_mgr_enter_time, 4);
		activity.tipIcon.setVisibility(View.INVISIBLE);
	}
}

package com.jallaren.antivirus.ui;

import android.view.View;

/**
 * Starts a traffic calibration at once.
 */
class QuickAdjustClickListener implements View.OnClickListener {
	final NetTrafficActivity activity;

	QuickAdjustClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.updateTrafficState();
	}
}

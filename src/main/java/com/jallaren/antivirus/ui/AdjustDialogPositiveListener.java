package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.TrafficSettings;

/**
 * Accepts automatic calibration and starts one.
 */
class AdjustDialogPositiveListener implements DialogInterface.OnClickListener {
	final NetTrafficActivity activity;

	AdjustDialogPositiveListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.settings.setBoolean(TrafficSettings.auto_adjust_traffic, true);
		activity.updateTrafficState();
	}
}

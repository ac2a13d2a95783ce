package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.TrafficSettings;

/**
 * No further calibration results are shown.
 */
class ResultNegativeListener implements DialogInterface.OnClickListener {
	final TrafficAdjustResultActivity activity;

	ResultNegativeListener(TrafficAdjustResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		AppPrefs2.getInstance2(activity).trafficPrefs.setBoolean(TrafficSettings.traffic_adjust_succeed_notify_user, false);
		activity.finish();
	}
}

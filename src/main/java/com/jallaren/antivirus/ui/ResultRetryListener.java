package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;

/**
 * Starts the calibration again.
 */
class ResultRetryListener implements DialogInterface.OnClickListener {
	final TrafficAdjustResultActivity activity;

	ResultRetryListener(TrafficAdjustResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		CommonUtils.startTrafficAdjustService(activity.getApplicationContext(), false);
		activity.finish();
	}
}

package com.jallaren.antivirus.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Declines automatic calibration; the values are set by hand instead.
 */
class AdjustDialogNegativeListener implements DialogInterface.OnClickListener {
	final NetTrafficActivity activity;

	AdjustDialogNegativeListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, TrafficAdjustManualActivity.class));
	}
}

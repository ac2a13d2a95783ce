package com.jallaren.antivirus.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Same as declining: the values are set by hand.
 */
class AdjustDialogCancelListener implements DialogInterface.OnCancelListener {
	final NetTrafficActivity activity;

	AdjustDialogCancelListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.startActivity(new Intent(activity, TrafficAdjustManualActivity.class));
	}
}

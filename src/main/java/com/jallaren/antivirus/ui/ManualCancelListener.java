package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class ManualCancelListener implements DialogInterface.OnCancelListener {
	final TrafficAdjustManualActivity activity;

	ManualCancelListener(TrafficAdjustManualActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}

package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class ResultDismissListener implements DialogInterface.OnCancelListener {
	final TrafficAdjustResultActivity activity;

	ResultDismissListener(TrafficAdjustResultActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}

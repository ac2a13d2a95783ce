package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class ResultCancelListener implements DialogInterface.OnCancelListener {
	final TrafficAdjustResultActivity activity;

	ResultCancelListener(TrafficAdjustResultActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}

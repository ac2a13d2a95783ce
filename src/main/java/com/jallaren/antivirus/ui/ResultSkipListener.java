package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class ResultSkipListener implements DialogInterface.OnClickListener {
	final TrafficAdjustResultActivity activity;

	ResultSkipListener(TrafficAdjustResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}

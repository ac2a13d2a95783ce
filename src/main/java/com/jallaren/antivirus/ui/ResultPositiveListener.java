package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class ResultPositiveListener implements DialogInterface.OnClickListener {
	final TrafficAdjustResultActivity activity;

	ResultPositiveListener(TrafficAdjustResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}

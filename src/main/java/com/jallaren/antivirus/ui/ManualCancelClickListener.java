package com.jallaren.antivirus.ui;

import android.view.View;

class ManualCancelClickListener implements View.OnClickListener {
	final TrafficAdjustManualActivity activity;

	ManualCancelClickListener(TrafficAdjustManualActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}

package com.jallaren.antivirus.ui;

import android.view.View;

class ManualSaveClickListener implements View.OnClickListener {
	final TrafficAdjustManualActivity activity;

	ManualSaveClickListener(TrafficAdjustManualActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.saveValues();
		activity.finish();
	}
}

package com.jallaren.antivirus.ui;

import android.view.View;

/**
 * Puts the default limit back into the limit field.
 */
class ManualDefaultClickListener implements View.OnClickListener {
	final TrafficAdjustManualActivity activity;

	ManualDefaultClickListener(TrafficAdjustManualActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// 31457280 bytes, the default limit, in MB.
		activity.trafficLimitInput.setText("30");
	}
}

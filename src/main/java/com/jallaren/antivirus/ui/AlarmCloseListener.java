package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.cloud.model.CloudManager;

class AlarmCloseListener implements View.OnClickListener {
	final TrafficAlarmDialog activity;

	AlarmCloseListener(TrafficAlarmDialog activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Unrooted devices label this button "modify": the limit is then edited by hand.
		if (!CloudManager.isDeviceRooted()) {
			activity.startActivity(new Intent(activity, TrafficAdjustManualActivity.class));
		}
		activity.finish();
	}
}

package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

class ManualAdjustClickListener implements View.OnClickListener {
	final NetTrafficActivity activity;

	ManualAdjustClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, TrafficAdjustManualActivity.class));
	}
}

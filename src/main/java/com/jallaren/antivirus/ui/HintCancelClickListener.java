package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.TrafficSettings;

/**
 * Leaves automatic calibration off.
 */
class HintCancelClickListener implements View.OnClickListener {
	final TrafficAdjustBackgroundHintActivity activity;

	HintCancelClickListener(TrafficAdjustBackgroundHintActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		AppPrefs2.getInstance2(activity).trafficPrefs.setBoolean(TrafficSettings.auto_adjust_traffic, false);
		activity.finish();
	}
}

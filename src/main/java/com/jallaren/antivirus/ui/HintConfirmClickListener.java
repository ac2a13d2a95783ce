package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.TrafficSettings;

/**
 * Turns automatic calibration on and starts one.
 */
class HintConfirmClickListener implements View.OnClickListener {
	final TrafficAdjustBackgroundHintActivity activity;

	HintConfirmClickListener(TrafficAdjustBackgroundHintActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		AppPrefs2.getInstance2(activity).trafficPrefs.setBoolean(TrafficSettings.auto_adjust_traffic, true);
		CommonUtils.startTrafficAdjustService(activity.getApplicationContext(), false);
		activity.finish();
	}
}

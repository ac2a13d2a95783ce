/*
 * Removes the threshold dialog, keyed by the threshhold_dialog string resource, when it is
 * cancelled, so the next showing builds it fresh.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class ThresholdCancelListener implements DialogInterface.OnCancelListener {
	ThresholdCancelListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	public void onCancel(DialogInterface dialog) {
		trafficSetting.removeDialog(R.string.threshhold_dialog);
	}

	final TrafficSetting trafficSetting;
}

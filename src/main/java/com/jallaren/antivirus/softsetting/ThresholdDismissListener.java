/*
 * Removes the threshold dialog on a button press, so the next showDialog call builds it again
 * instead of reusing the old one.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class ThresholdDismissListener implements DialogInterface.OnClickListener {
	ThresholdDismissListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		trafficSetting.removeDialog(R.string.threshhold_dialog);
	}

	final TrafficSetting trafficSetting;
}

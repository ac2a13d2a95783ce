/*
 * Removes the traffic limit dialog on a button press, so the next showDialog call builds it fresh.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class TrafficDialogCloseListener implements DialogInterface.OnClickListener {
	TrafficDialogCloseListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		trafficSetting.removeDialog(R.string.traffic_limit_dialog);
	}

	final TrafficSetting trafficSetting;
}

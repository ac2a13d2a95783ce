/*
 * Removes the dialog keyed by traffic_month_preference on a button press, so it is rebuilt next
 * time.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class TrafficDialogDismissListener implements DialogInterface.OnClickListener {
	TrafficDialogDismissListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		trafficSetting.removeDialog(R.string.traffic_month_preference);
	}

	final TrafficSetting trafficSetting;
}

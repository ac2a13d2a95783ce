/*
 * Removes the dialog keyed by traffic_month_preference when it is cancelled, so the next showing
 * builds it fresh.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class TrafficDialogCancelListener implements DialogInterface.OnCancelListener {
	TrafficDialogCancelListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	public void onCancel(DialogInterface dialog) {
		trafficSetting.removeDialog(R.string.traffic_month_preference);
	}

	final TrafficSetting trafficSetting;
}

/*
 * Removes the traffic limit dialog when it is cancelled, so it is rebuilt on its next showing.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class TrafficCancelListener implements DialogInterface.OnCancelListener {
	TrafficCancelListener(TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	public void onCancel(DialogInterface dialog) {
		trafficSetting.removeDialog(R.string.traffic_limit_dialog);
	}

	final TrafficSetting trafficSetting;
}

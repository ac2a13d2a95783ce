/*
 * Removes the alpha dialog, keyed by the alpha_dialog string resource, when it is cancelled, so it
 * is rebuilt on its next showing.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class TrafficAlphaCancelListener implements DialogInterface.OnCancelListener {
	TrafficAlphaCancelListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	public void onCancel(DialogInterface dialog) {
		trafficSetting.removeDialog(R.string.alpha_dialog);
	}

	final TrafficSetting trafficSetting;
}

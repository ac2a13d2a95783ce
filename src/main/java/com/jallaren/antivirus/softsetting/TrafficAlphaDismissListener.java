/*
 * Removes the alpha dialog on a button press, so the next showDialog call rebuilds it instead of
 * reusing it.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class TrafficAlphaDismissListener implements DialogInterface.OnClickListener {
	TrafficAlphaDismissListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		trafficSetting.removeDialog(R.string.alpha_dialog);
	}

	final TrafficSetting trafficSetting;
}

/*
 * When its dialog is cancelled, refreshes the activity's checkboxes, then reports EVENT_1901
 * through EventCodes and writes the same code to the log through AvLogWriter.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

/** Refreshes the checkboxes and logs the event when the dialog is cancelled */
class NetProtectCancelListener implements DialogInterface.OnCancelListener {
	NetProtectCancelListener(NetProtectActivity activity) {
		this.netProtectActivity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		netProtectActivity.refreshCheckboxes();
		EventCodes.reportEvent(EventCodes.EVENT_1901);
		AvLogWriter.writeLog(EventCodes.EVENT_1901);
	}

	final NetProtectActivity netProtectActivity;
}

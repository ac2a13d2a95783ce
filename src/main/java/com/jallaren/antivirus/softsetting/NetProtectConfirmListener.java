/*
 * On a dialog button press, refreshes the activity's checkboxes, then reports and logs EVENT_1901.
 * These are the same steps NetProtectCancelListener runs on cancel, so both paths are recorded
 * alike.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

/** Refreshes the checkboxes and logs the event */
class NetProtectConfirmListener implements DialogInterface.OnClickListener {
	NetProtectConfirmListener(NetProtectActivity activity) {
		this.netProtectActivity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		netProtectActivity.refreshCheckboxes();
		EventCodes.reportEvent(EventCodes.EVENT_1901);
		AvLogWriter.writeLog(EventCodes.EVENT_1901);
	}

	final NetProtectActivity netProtectActivity;
}

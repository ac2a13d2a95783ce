/*
 * Dialog click listener that ignores which button was pressed and has LogThreatActivity delete its
 * type 4 logs and reload its list.
 */
package com.jallaren.antivirus.log;

import android.content.DialogInterface;

class ThreatClearListener implements DialogInterface.OnClickListener {

	final LogThreatActivity activity;

	ThreatClearListener(LogThreatActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.clearLogs();
	}
}

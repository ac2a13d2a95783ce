/*
 * Dialog click listener that ignores which button was pressed and has LogGuardActivity delete its
 * logs and reset its counters.
 */
package com.jallaren.antivirus.log;

import android.content.DialogInterface;

class GuardClearListener implements DialogInterface.OnClickListener {

	final LogGuardActivity activity;

	GuardClearListener(LogGuardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.clearLogs();
	}
}

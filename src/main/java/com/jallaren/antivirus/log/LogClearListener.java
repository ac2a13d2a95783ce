/*
 * Dialog listener that, whichever button was pressed, calls clearLogs on the LogOperateActivity it
 * was given.
 */
package com.jallaren.antivirus.log;

import android.content.DialogInterface;

class LogClearListener implements DialogInterface.OnClickListener {
	LogClearListener(LogOperateActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.clearLogs();
	}

	final LogOperateActivity activity;
}

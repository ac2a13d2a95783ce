/*
 * Logs event 1107 when the news dialog built in UpdateDbActivity is dismissed without pressing a
 * button, the same code its Cancel button logs.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final UpdateDbActivity activity;

	DialogCancelListener(UpdateDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AvLogWriter.writeLog(EventCodes.EVENT_1107);
	}
}

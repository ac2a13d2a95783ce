/*
 * Handles the Cancel button of the news dialog in UpdateDbActivity by writing event 1107 to the
 * local log, with no report call and no command, unlike the OK path.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class DialogNegativeListener implements DialogInterface.OnClickListener {
	final UpdateDbActivity activity;

	DialogNegativeListener(UpdateDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AvLogWriter.writeLog(EventCodes.EVENT_1107);
	}
}

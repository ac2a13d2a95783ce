/*
 * Handles the OK button of the news dialog: it writes a type-120 entry carrying the app's files
 * directory path, sends command 11 through AppLauncher, then both reports and logs event 1108.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.DialogInterface;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AvLogWriter;

class DialogPositiveListener implements DialogInterface.OnClickListener {
	final UpdateDbActivity activity;

	DialogPositiveListener(UpdateDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LogDatabase.writeTypeLog(120, "", activity.getFilesDir().getPath());
		// Unlike the Update now button, no scene value is passed with this command.
		AppLauncher.sendCommand11(activity, false);
		EventCodes.reportEvent(EventCodes.EVENT_1108);
		AvLogWriter.writeLog(EventCodes.EVENT_1108);
	}
}

/*
 * Handles the Update now button: it writes the same type-120 entry as the news dialog's OK button,
 * sends command 11 with the activity's updateFieldId as scene, then reports and logs event 1401.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AvLogWriter;

class UpdateNowClickListener implements View.OnClickListener {
	final UpdateDbActivity activity;

	UpdateNowClickListener(UpdateDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LogDatabase.writeTypeLog(120, "", activity.getFilesDir().getPath());
		AppLauncher.sendCommand11WithScene(activity, false, activity.updateFieldId);
		EventCodes.reportEvent(EventCodes.EVENT_1401);
		AvLogWriter.writeLog(EventCodes.EVENT_1401);
	}
}

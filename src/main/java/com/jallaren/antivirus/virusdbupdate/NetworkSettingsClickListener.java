/*
 * Handles taps on the network settings row by sending command 9 with scene 112 through
 * AppLauncher, then reporting and logging event 1402; UpdateDbActivity.onResume hides that row for
 * members not of basic type.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class NetworkSettingsClickListener implements View.OnClickListener {
	final UpdateDbActivity activity;

	NetworkSettingsClickListener(UpdateDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppLauncher.sendCommand9WithScene(activity, false, 112);
		EventCodes.reportEvent(EventCodes.EVENT_1402);
		AvLogWriter.writeLog(EventCodes.EVENT_1402);
	}
}

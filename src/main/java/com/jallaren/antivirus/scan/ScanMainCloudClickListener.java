/*
 * Calls AppLauncher.sendCommand9WithScene with the main screen, false and scene 112, then reports
 * event 1224 and writes it to the local log.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ScanMainCloudClickListener implements View.OnClickListener {
	private final ScanMain owner;

	ScanMainCloudClickListener(ScanMain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		AppLauncher.sendCommand9WithScene(owner, false, 112);
		EventCodes.reportEvent(EventCodes.EVENT_1224);
		AvLogWriter.writeLog(EventCodes.EVENT_1224);
	}

}

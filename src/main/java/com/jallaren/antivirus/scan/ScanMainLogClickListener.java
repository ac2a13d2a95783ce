/*
 * Opens the log management screen and writes event 1217 to the local log. Unlike the sibling
 * listeners, it does not call reportEvent.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogManageActivity;
import com.jallaren.antivirus.settings.AvLogWriter;

class ScanMainLogClickListener implements View.OnClickListener {
	private final ScanMain owner;
	
	ScanMainLogClickListener(ScanMain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.startActivity(LogManageActivity.createIntent(owner));
		AvLogWriter.writeLog(EventCodes.EVENT_1217);
	}
}

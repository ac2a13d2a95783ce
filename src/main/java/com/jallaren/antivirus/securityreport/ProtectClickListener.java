/*
 * Click handler for the protection entry. It writes a type log under the app's files directory,
 * sends launcher command 11 with the false flag and a fixed scene value, then reports and locally
 * logs the same event code.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AvLogWriter;

class ProtectClickListener implements View.OnClickListener {
	final SecurityReportPanel	activity;

	ProtectClickListener(SecurityReportPanel activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		LogDatabase.writeTypeLog(120, "",
				activity.activity.getFilesDir().getPath());
		AppLauncher.sendCommand11WithScene(activity.activity, false,
				129);
		EventCodes.reportEvent(EventCodes.EVENT_2602);
		AvLogWriter.writeLog(EventCodes.EVENT_2602);
	}
}

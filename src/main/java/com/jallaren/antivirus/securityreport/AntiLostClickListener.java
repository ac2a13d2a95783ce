/*
 * Click handler that switches on the anti-lost feature. It sets the panel's lostAlertOn flag
 * first, whatever the outcome. Only when AntiLostManager.enableAntiLost reports success does it
 * write a type log under the app's files directory, refresh the current section, and report and
 * locally log the same event code.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.antilost.AntiLostManager;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AvLogWriter;

class AntiLostClickListener implements View.OnClickListener {
	final SecurityReportPanel	activity;

	AntiLostClickListener(SecurityReportPanel activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.lostAlertOn = true;
		if (AntiLostManager.enableAntiLost(activity.activity)) {
			LogDatabase.writeTypeLog(11, "", activity.activity.getFilesDir().getPath());
			activity.refreshCurrentSection();
			EventCodes.reportEvent(EventCodes.EVENT_2614);
			AvLogWriter.writeLog(EventCodes.EVENT_2614);
		}
	}
}

/*
 * Click handler that opens the AntiLostCommandIntro screen from the panel's activity and then
 * writes an event code to the local log. It makes no EventCodes.reportEvent call.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.antilost.AntiLostCommandIntro;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class AntiLostIntroClickListener implements View.OnClickListener {
	final SecurityReportPanel	activity;

	AntiLostIntroClickListener(SecurityReportPanel activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.activity.startActivity(new Intent(activity.activity, AntiLostCommandIntro.class));
		AvLogWriter.writeLog(EventCodes.EVENT_1514);
	}
}

/*
 * Click handler that opens ScanActivity from the panel's activity and writes an event code to the
 * local log. Unlike the protection handler, it does not call EventCodes.reportEvent.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.scan.ScanActivity;
import com.jallaren.antivirus.settings.AvLogWriter;

class ScanClickListener implements View.OnClickListener {
	final SecurityReportPanel	activity;

	ScanClickListener(SecurityReportPanel activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent i = new Intent(activity.activity, ScanActivity.class);
		activity.activity.startActivity(i);
		AvLogWriter.writeLog(EventCodes.EVENT_2603);
	}
}

/*
 * On click, shows the virus risk dialog, then records event 2614 both through
 * EventCodes.reportEvent and in the AvLogWriter log.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ReportLogClickListener implements View.OnClickListener {
	final SecurityReportPanel owner;

	ReportLogClickListener(SecurityReportPanel o) {
		owner = o;
	}

	public void onClick(View v) {
		owner.showVirusRiskDialog();
		//add for log
		EventCodes.reportEvent(EventCodes.EVENT_2614);
		AvLogWriter.writeLog(EventCodes.EVENT_2614);
	}

}

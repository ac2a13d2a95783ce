/*
 * On click, calls the panel's startBackupOrLogin; ReportActionClickListenerAlt does exactly the
 * same.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

class ReportActionClickListener implements View.OnClickListener {
	final SecurityReportPanel owner;
	
	ReportActionClickListener(SecurityReportPanel o) {
		owner = o;
	}

	public void onClick(View arg0) {
		owner.startBackupOrLogin();
	}

}

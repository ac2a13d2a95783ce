/*
 * Has the same click action as ReportActionClickListener: it calls the panel's startBackupOrLogin.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

class ReportActionClickListenerAlt implements View.OnClickListener {
	final SecurityReportPanel owner;
	
	ReportActionClickListenerAlt(SecurityReportPanel o) {
		owner = o;
	}

	public void onClick(View arg0) {
		owner.startBackupOrLogin();
		
	}

}

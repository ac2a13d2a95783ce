package com.jallaren.antivirus.securityreport;

import android.view.View;

class ReportOptionClickListener implements View.OnClickListener {
	final SecurityReportPanel owner;
	
	ReportOptionClickListener(SecurityReportPanel o) {
		owner = o;
	}
	
	/**
	 * Always opens the risk dialog with argument 1.
	 */
	public void onClick(View v) {
		owner.showRiskDialog(1);
    }
}

package com.jallaren.antivirus.securityreport;

import android.view.View;

class ReportOptionClickListener implements View.OnClickListener {
	final SecurityReportPanel owner;
	
	ReportOptionClickListener(SecurityReportPanel o) {
		owner = o;
	}
	
	/**
	 * Always opens the advanced menu with argument 1.
	 */
	public void onClick(View v) {
		owner.showAdvancedMenu(1);
    }
}

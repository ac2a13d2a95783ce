/*
 * Click handler that starts the panel's backup work by calling startBackupTask each time the bound
 * view is tapped.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final SecurityReportPanel	activity;

	ActionClickListener(SecurityReportPanel activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.startBackupTask();
	}
}

/*
 * Dialog button listener whose onClick has an empty body, so a click triggers no action of its
 * own.
 */
package com.jallaren.antivirus.securityreport;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final SecurityReportPanel	activity;

	EmptyDialogClickListener(SecurityReportPanel activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}

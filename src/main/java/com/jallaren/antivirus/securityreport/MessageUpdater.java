/*
 * Runnable that sets the panel's progress dialog message, skipping the update when the dialog
 * reference is already null.
 */
package com.jallaren.antivirus.securityreport;

class MessageUpdater implements Runnable {
	final SecurityReportPanel	activity;
	final String				message;

	MessageUpdater(SecurityReportPanel activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.setMessage(message);
		}
	}
}

package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

/**
 * Cancelling the upload dialog stops the upload.
 */
class ReportCancelListener implements DialogInterface.OnCancelListener {
	final ReportApkActivity activity;

	ReportCancelListener(ReportApkActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		if (activity.reportClient != null) {
			activity.reportClient.cancel();
			activity.reportClient = null;
		}
		activity.dismissDialogs();
	}
}

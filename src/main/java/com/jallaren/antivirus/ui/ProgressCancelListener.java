package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.cloud.model.CloudManager;

/**
 * Cancelling the wait stops the report request.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final ReportApkActivity activity;

	ProgressCancelListener(ReportApkActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		CloudManager.getInstance(activity).stop();
		activity.dismissDialogs();
	}
}

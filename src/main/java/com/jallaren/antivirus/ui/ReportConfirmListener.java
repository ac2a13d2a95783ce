package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

/**
 * Sends the report with the chosen reason behind a progress dialog.
 */
class ReportConfirmListener implements DialogInterface.OnClickListener {
	final ReportApkActivity activity;
	final String reason;

	ReportConfirmListener(ReportApkActivity activity, String reason) {
		this.activity = activity;
		this.reason = reason;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.showProgress(activity.getString(R.string.report_apk), activity.getString(R.string.wait_moment));
		activity.submitReport(reason);
	}
}

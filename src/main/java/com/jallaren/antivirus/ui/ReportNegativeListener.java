package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class ReportNegativeListener implements DialogInterface.OnClickListener {
	final ReportApkActivity activity;

	ReportNegativeListener(ReportApkActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

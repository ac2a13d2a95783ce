package com.jallaren.antivirus.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ReportApkActivity activity;

	CancelClickListener(ReportApkActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}

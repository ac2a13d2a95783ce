package com.jallaren.antivirus.ui;

import android.view.View;

/**
 * Asks for confirmation once a reason is chosen.
 */
class SubmitClickListener implements View.OnClickListener {
	final ReportApkActivity activity;

	SubmitClickListener(ReportApkActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String reason = activity.getSelectedReason();
		if (reason != null) {
			activity.confirmUpload(reason);
		}
	}
}

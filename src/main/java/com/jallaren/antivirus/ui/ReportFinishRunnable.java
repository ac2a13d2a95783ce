package com.jallaren.antivirus.ui;

class ReportFinishRunnable implements Runnable {
	final ReportApkActivity activity;

	ReportFinishRunnable(ReportApkActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.finish();
	}
}

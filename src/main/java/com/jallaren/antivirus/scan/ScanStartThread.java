package com.jallaren.antivirus.scan;

/**
 * Starts the scan engine off the UI thread. The scan counts as in progress until it ends by
 * itself, so a scan stopped earlier opens its results as incomplete.
 */
class ScanStartThread extends Thread {
	final ScanActivity activity;

	ScanStartThread(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ScanActivity.scanInProgress = true;
		ScanActivity.launchScanTask(activity.appContext, activity, activity.uiHandler,
				activity.scanType, activity.fromFileManager, activity.selectedFiles);
	}
}

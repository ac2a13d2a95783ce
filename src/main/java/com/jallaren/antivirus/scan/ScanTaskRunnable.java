package com.jallaren.antivirus.scan;

import com.jallaren.antivirus.packagemanager.ApkInfoActivity;

class ScanTaskRunnable implements Runnable {
	
	final ScanController task;
	
	ScanTaskRunnable(ScanController task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		// Replaces any previous cloudScanner. Any exception becomes onScanErr(2) and is not
		// rethrown.
		task.cloudScanner = new CloudScanController(task.context);
		task.cloudScanner.setListener(task.listener);
		// The reply fills this scan's own list; other callers' queries set the flag for fresh results.
		ApkInfoActivity.debugFlag = false;
		try {
			task.cloudScanner.startCloudScan(task.cloudResults);
		} catch (Exception e) {
			if (task.listener != null) {
				task.listener.onScanErr(2);
			}
		}
	}
}

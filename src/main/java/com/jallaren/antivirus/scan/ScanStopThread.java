package com.jallaren.antivirus.scan;

import android.content.Intent;

/**
 * Stops a scan the user ended. It waits until the start thread has created the engine, stops it
 * (and its cloud request), reports an abandoned cloud phase, and when the scan had not finished
 * opens the results, which then show it as incomplete.
 */
class ScanStopThread extends Thread {
	final ScanActivity activity;

	ScanStopThread(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		synchronized (ScanActivity.scanLock) {
			if (ScanActivity.scanEngine == null && ScanActivity.scanInProgress) {
				try {
					ScanActivity.scanLock.wait(5000);
				} catch (InterruptedException e) {
					// go on and stop whatever was started
				}
			}
			ScanController engine = ScanActivity.scanEngine;
			if (engine != null) {
				engine.setRunning(false);
			}
		}
		if (activity.cloudScanning && !activity.scanDone) {
			activity.uiHandler.sendEmptyMessage(2);
		}
		if (ScanActivity.scanInProgress) {
			activity.startActivity(new Intent(activity, ScanResult.class));
			activity.finish();
		}
	}
}

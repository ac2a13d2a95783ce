/*
 * Starts a cloud scan of the given packages unless the activity is marked cancelled. The scan
 * controller is created the first time and then reused, and it reports back to the activity.
 */
package com.jallaren.antivirus.packagemanager;

import java.util.ArrayList;

import com.jallaren.antivirus.scan.CloudScanController;

class ScanStartRunnable implements Runnable {
	final PackageInstalledActivity activity;

	final ArrayList packages;

	@Override
	public final void run() {
		if (!this.activity.cancelled) {
			if (this.activity.scanManager == null) {
				this.activity.scanManager = new CloudScanController(
						this.activity.getApplicationContext());
				// The activity is registered only when the controller is created, and later runs
				// reuse that registration.
				this.activity.scanManager.setListener(this.activity);
			}
			ApkInfoActivity.debugFlag = true;
			this.activity.scanSucceeded = true;
			try {
				this.activity.scanManager.startCloudScan(packages);
			} catch (Exception e) {
				this.activity.onScanErr(2);
			}
		}
	}

	ScanStartRunnable(final PackageInstalledActivity activity,
			final ArrayList packages) {
		this.activity = activity;
		this.packages = packages;
	}
}

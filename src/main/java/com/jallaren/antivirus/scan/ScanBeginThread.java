package com.jallaren.antivirus.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Counts what the scan will cover, so the progress bar has its totals: the files to check
 * (totalItems), the installed apps (cloudTotal) and, for the cloud phase that follows the apps, a
 * share of the bar as large as the local part (pendingItems). Counting can take a while on a full
 * storage, so it runs on its own thread.
 */
class ScanBeginThread extends Thread {
	final ScanActivity activity;

	ScanBeginThread(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int files = 0;
		int apps = 0;
		if (activity.scanType == 3) {
			if (activity.fromFileManager) {
				files = FileTraverser.countFiles(Environment.getExternalStorageDirectory().getPath(), false);
			} else if (activity.selectedFiles != null) {
				for (Iterator it = activity.selectedFiles.iterator(); it.hasNext();) {
					File file = new File(String.valueOf(it.next()));
					files += file.isDirectory() ? FileTraverser.countFiles(file.getPath(), false) : 1;
				}
			}
		} else {
			List installed = activity.appContext.getPackageManager().getInstalledApplications(0);
			for (int i = 0; i < installed.size(); i++) {
				if ((((ApplicationInfo) installed.get(i)).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					apps++;
				}
			}
			if (activity.scanType == 2) {
				files = FileTraverser.countFiles(Environment.getExternalStorageDirectory().getPath(), false);
			}
		}
		activity.pendingItems = (apps > 0) ? files + apps : 0;
		activity.cloudTotal = apps;
		activity.totalItems = files;
	}
}

/*
 * Loads the ROM app list in the background and then starts a cloud scan of it on the UI thread.
 * doInBackground first clears the firstUseRomManager preference, so it is cleared even if loading
 * fails. onPostExecute creates the activity's CloudScanController only when there is none yet,
 * with the activity as its ScanListener, and reports a failed start through onScanErr(2).
 */
package com.jallaren.antivirus.packagemanager;

import android.os.AsyncTask;

import com.jallaren.antivirus.scan.CloudScanController;
import com.jallaren.antivirus.scan.ScanListener;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.PreferenceKey;

import java.util.ArrayList;

class RomScanTask extends AsyncTask<Void, Void, Void> {
	private ArrayList romApps;
	final PackageROMFirstActivity activity;

	RomScanTask(PackageROMFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		AppPrefs.setBooleanPref(activity.getApplicationContext(),
				PreferenceKey.firstUseRomManager, false);
		romApps = activity.loadRomApps();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// A null list from loadRomApps skips the scan without any error report.
		if (romApps != null) {
			if (activity.scanManager == null) {
				activity.scanManager = new CloudScanController(activity.appContext);
				// The activity must implement ScanListener, or this cast throws.
				activity.scanManager.setListener((ScanListener) activity);
			}
			ApkInfoActivity.debugFlag = true;
			try {
				activity.scanManager.startCloudScan(romApps);
			} catch (Exception e) {
				e.printStackTrace();
				activity.onScanErr(2);
			}
		}
	}

}

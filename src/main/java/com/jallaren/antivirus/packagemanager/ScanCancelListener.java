/*
 * Runs when the loading dialog is cancelled. It stops the load task and any running scan, marks
 * the activity as loaded in list-only mode, and tells the user with a toast.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.R;

class ScanCancelListener implements DialogInterface.OnCancelListener {
	final PackageInstalledActivity activity;

	ScanCancelListener(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.loadTask != null) {
			activity.loadTask.cancel(true);
		}
		
		activity.loaded = true;
		activity.listOnly = true;
		activity.loadingDialog.dismiss();
		// The action button stays disabled while the scan is torn down and is enabled again after
		// the toast.
		activity.actionButton.setEnabled(false);
        // cancel scanning tasks
        activity.cancelled = true;
        if (activity.scanManager != null) {
        	activity.scanManager.cancelScan();
        	// Clearing the reference lets a later run create a fresh scan manager.
        	activity.scanManager = null;
        }
		Toast.makeText(activity.getApplicationContext(),
				R.string.apk_list_layout_load_canceled, Toast.LENGTH_LONG).show();
		activity.actionButton.setEnabled(true);
	}
}

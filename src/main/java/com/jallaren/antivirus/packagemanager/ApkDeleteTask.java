/*
 * Removes the package shown by an ApkInfoActivity. The removal runs in the background, and the
 * outcome is handled on the UI thread. On a rooted device it reads the package's source directory.
 * A system app is then deleted from that path, and any other app is uninstalled. The numeric
 * outcome and the system-app flag are kept in fields that onUninstallFinished reads later. A
 * nonzero outcome on a non-system app falls back to the platform uninstall screen, while a
 * system-app failure only shows a message.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.SystemUtil;

class ApkDeleteTask extends AsyncTask<Void, Void, Void> {
	
	final ApkInfoActivity activity;

	/**
	 * Stays -1 when the device is not rooted or an exception is thrown, so both cases follow the
	 * failure path in onUninstallFinished.
	 */
	private int result = -1;

	/**
	 * Set only after a system app is detected on a rooted device, so a not-rooted device always
	 * reaches the ACTION_DELETE fallback.
	 */
	private boolean systemApp = false;

	ApkDeleteTask(ApkInfoActivity activity) {
		
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return uninstallInBackground(arg0);
	}
	
	protected Void uninstallInBackground(Void... arg0) {
		try {
			if (CloudManager.isDeviceRooted()) {
				// GET_INSTRUMENTATION is passed only as the flag; just applicationInfo is read
				// from the result.
				PackageInfo packageInfo = activity.packageManager.getPackageInfo(
						activity.packageName, PackageManager.GET_INSTRUMENTATION);

				String sourceDir = packageInfo.applicationInfo.sourceDir;
				
				if (SystemUtil.isSystemApp(packageInfo.applicationInfo)) {
					systemApp = true;
					result = PackageOperations.deleteSystemApp(sourceDir, activity.packageName);
				} else {
					result = PackageOperations.uninstallPackage(activity.packageName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onUninstallFinished(result);
	}
	
	/**
	 * Runs on the UI thread with the outcome stored by uninstallInBackground; the Void argument is
	 * always null.
	 */
	protected void onUninstallFinished(Void result) {
		
		activity.dismissSafely(4);
		if (this.result != 0) {
			if (!systemApp) {
				// For example, an unrooted device leaves result at -1 and systemApp false, so the
				// user is handed to the system uninstall dialog for this package.
				Uri packageURI = Uri.fromParts("package", activity.packageName, null);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				activity.startActivity(uninstallIntent);
				activity.finish();
			} else {
				DialogHelper.showMessageRes(activity, R.string.apk_delete_task_012c, R.string.action_dialog_listener_00fd);
			}
		} else {
			// A result of 0 means the package is gone, so the info screen closes.
			activity.finish();
		}
	}
}

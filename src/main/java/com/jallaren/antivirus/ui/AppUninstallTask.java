/*
 * Removes an app in the background on a rooted device, then reports the outcome on the UI thread.
 * checkPackage, run by doInBackground, looks up the package; system apps go through
 * PackageOperations.deleteSystemApp with their source path, others through uninstallPackage, each
 * storing a result code. onCheckDone dismisses the activity's progress dialog and finishes the
 * activity on result 0; otherwise a non-system app falls back to the platform delete screen and a
 * system app gets an information message.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.packagemanager.PackageOperations;
import com.jallaren.antivirus.settings.SystemUtil;

class AppUninstallTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private String packageName;

	/**
	 * Stays -1 unless an operation sets it, so an unrooted device or any exception counts as
	 * failure and leads to the fallback path.
	 */
	private int resultCode = -1;
	private boolean isSystemApp = false;

	public AppUninstallTask(RankDailyActivity rankDailyActivity, Context context, String packageName) {
		this.activity = rankDailyActivity;
		this.context = context;
		this.packageName = packageName;
	}

	protected Void checkPackage(Void... params) {
		try {
			if (CloudManager.isDeviceRooted()) {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_INSTRUMENTATION);
				String sourceDir = packageInfo.applicationInfo.sourceDir;
				if (SystemUtil.isSystemApp(packageInfo.applicationInfo)) {
					isSystemApp = true;
					resultCode = PackageOperations.deleteSystemApp(sourceDir, packageName);
				} else {
					resultCode = PackageOperations.uninstallPackage(packageName);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	protected void onCheckDone(Void v) {
		activity.progressDialog.dismiss();
		if (resultCode != 0) {
			if (!isSystemApp) {
				// A package: URI with ACTION_DELETE asks the system uninstaller to remove this
				// package.
				Uri uri = Uri.fromParts("package", packageName, null);
				Intent i = new Intent(Intent.ACTION_DELETE, uri);
				activity.startActivity(i);
			} else {
				DialogHelper.showMessageRes(activity, R.string.msg_root_remove_app_done, R.string.dlg_title_info);
			}
		} else {
			activity.finish();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return checkPackage(params);
	}

	@Override
	protected void onPostExecute(Void v) {
		onCheckDone(v);
	}

	final RankDailyActivity activity;
}

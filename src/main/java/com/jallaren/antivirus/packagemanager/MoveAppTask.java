/*
 * Backs up the selected installed app without blocking the UI thread. onPreExecute puts the app's
 * label into the progress dialog. doInBackground checks the needed space against free external
 * storage and copies the app into the backup tree. onPostExecute closes the popup and progress
 * dialog and reports the outcome from resultCode, the only state handed between the two threads.
 * On success a broadcast tells the backup list to refresh.
 */
package com.jallaren.antivirus.packagemanager;

import com.jallaren.antivirus.R;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.whitelist.AppScanInfo;

class MoveAppTask extends AsyncTask<Void, Void, Void> {

	final PackageInstalledActivity activity;
	private CharSequence appLabel;
	/**
	 * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after
	 * doInBackground has returned. 0 means success, 48 too little space, -1 an exception, and
	 * other values come from the copy.
	 */
	private int resultCode = 0;

	MoveAppTask(PackageInstalledActivity packageInstalledActivity) {
		activity = packageInstalledActivity;
	}

	protected Void runInBackground(Void... params) {
		try {
			String pkgName = ((AppScanInfo) activity.apkList.get(activity.selectedPosition))
					.getPackageName();
			String apkName = activity.packageManager.getPackageInfo(pkgName,
					PackageManager.GET_INSTRUMENTATION).applicationInfo.sourceDir;

			/**
			 * Check if the Available space is enough for the application.
			 */
			long appSize = PackageOperations.getAppDataSize(pkgName, apkName);
			// The comparison is strict, so a needed size equal to the free space counts as not
			// enough. getAppDataSize returns 0 when it measures nothing, and 0 always passes this
			// check.
			if (appSize < SystemUtil.getExternalAvailableSize()) {
				resultCode = PackageOperations.copyAppToBackup(pkgName,
						apkName, activity.packageType == 1);
				// A failed copy removes the .apk it may have left behind. The folder is chosen
				// from packageType in the same way copyAppToBackup chose it.
				if(resultCode!= 0){
					String apkName2=(activity.packageType == 1)?PackageOperations.backupDir + "/romapp":PackageOperations.backupDir + "/nonromapp";
					PackageOperations.deleteInstallFiles(apkName2+"/"+pkgName+".apk");
				}
			} else {
				// "Sorry, Not enough space available, please free up the space!"
				resultCode = 48;
			}
		} catch (Exception e) {
			// Any exception, including a package that is no longer installed, is reported as -1
			// and lands in the final else branch of showResult.
			resultCode = -1;
			e.printStackTrace();
		}
		return null;
	}

	protected void showResult(Void result) {
		activity.itemPopupMenu.dismiss();
		activity.progressDialog.dismiss();
		if (resultCode == 0) {
			String message = String.format(activity
					.getString(R.string.message_package_backup), appLabel);
			Toast.makeText(activity.getApplicationContext(), message,
					Toast.LENGTH_LONG).show();
			activity.sendBroadcast(PackageBackupedActivity.createRefreshIntent());
		} else if (resultCode == 48) {
			// "Sorry, Not enough space available, please free up the space!"
			activity.alertDialog = DialogHelper.createOkDialog(activity,
					R.string.message_package_uninstall_excellent, R.string.message_do_remember);
			if (activity.alertDialog != null) {
				activity.alertDialog.show();
			}
		} else if (resultCode == 255 || resultCode == 127) {
			activity.alertDialog = DialogHelper.createOkDialog(activity,
					R.string.message_package_uninstall_cautious, R.string.message_do_remember);
			if (activity.alertDialog != null) {
				activity.alertDialog.show();
			}
		} else {
			// Every code other than 0, 48, 255 and 127, such as -1, shows this dialog.
			activity.alertDialog = DialogHelper.createOkDialog(activity,
					R.string.message_package_space_not_enough, R.string.message_do_remember);
			if (activity.alertDialog != null) {
				activity.alertDialog.show();
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		// This runs on the UI thread before doInBackground, so appLabel is set before showResult
		// formats the success message.
		appLabel = ((AppScanInfo) activity.apkList.get(activity.selectedPosition))
				.getApplicationInfo().loadLabel(activity.packageManager);
		activity.progressDialog
				.setMessage(appLabel);
	}
}

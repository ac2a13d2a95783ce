/*
 * Backs up the packages checked in PackageInstalledActivity to external storage on a worker
 * thread. doInBackground first sums the data size of every checked package and sets code 48 unless
 * that sum is below the free space. Otherwise it copies the packages one by one, publishing each
 * label to the progress dialog, and stops at the first failure. onPostExecute dismisses the
 * dialog, then either reports the count and finishes the activity, or shows an error dialog chosen
 * by resultCode.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Backup selected applications
 */
class InstalledBackupTask extends AsyncTask<Void, CharSequence, Integer> {
	final PackageInstalledActivity activity;

	/**
	 * 0 means success. Otherwise it holds the first non-zero copy code, -1 when a package cannot be
	 * looked up or copied, or 48 when space is short, and onPostExecute reads it.
	 */
	int resultCode = 0;

	InstalledBackupTask(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int curResultCode = 0;
		ArrayList<AppScanInfo> checkedItems = activity.listAdapter.getCheckedItems();
		if (checkedItems != null && checkedItems.size() > 0) {
			long sumLength = 0;
			long availableSize = 0;
			for (Iterator iter = checkedItems.iterator(); iter.hasNext();) {
				AppScanInfo item = (AppScanInfo) iter.next();
				// A package that cannot be looked up or measured is skipped here, so it adds
				// nothing to the sum.
				try {
					PackageInfo pkgInfo = activity.packageManager.getPackageInfo(item.getPackageName(), 
							PackageManager.GET_INSTRUMENTATION);
					String srcPath = pkgInfo.applicationInfo.sourceDir;
					long length = PackageOperations.getAppDataSize(item.getPackageName(),srcPath);
					sumLength = sumLength + length;
				} catch (Exception e) {
				}
			}
			availableSize = SystemUtil.getExternalAvailableSize();
			// The comparison is strict: with 100 MB needed and 100 MB free, the backup is refused
			// with code 48.
			if (sumLength < availableSize) {
				for (Iterator iter = checkedItems.iterator(); iter.hasNext();) {
					AppScanInfo item = (AppScanInfo) iter.next();
					publishProgress(item.getApplicationInfo().loadLabel(activity.packageManager));
					try {
						PackageInfo pkgInfo = activity.packageManager.getPackageInfo(item.getPackageName(), 
								PackageManager.GET_INSTRUMENTATION);
						String srcPath = pkgInfo.applicationInfo.sourceDir;
						// packageType 1 copies into romapp and any other value into nonromapp; the
						// cleanup path below must use the same choice.
						curResultCode = PackageOperations.copyAppToBackup(item.getPackageName(), srcPath,
								activity.packageType == 1);
						if (curResultCode != 0) {
							resultCode = curResultCode;
							String copyDir = null;
							if (activity.packageType == 1) {
								copyDir = PackageOperations.backupDir + "/romapp";
							} else {
								copyDir = PackageOperations.backupDir + "/nonromapp";
							}
							// Delete the partial apk so that a failed copy does not leave a file
							// that looks like a complete backup.
							PackageOperations.deleteInstallFiles(copyDir + "/"
									+ item.getPackageName() + ".apk");
							break;
						}
					} catch (Exception e) {
						// Any exception, such as a package removed since the size pass, ends the
						// run with -1.
						resultCode = -1;
						break;
					}
				}
			} else {
				// not enough space for the backup
				curResultCode = 48;
				resultCode = curResultCode;
			}
		}
		// This is the number checked, not the number copied; it reaches the toast only on success,
		// when every package was copied.
		return checkedItems.size();
	}

	@Override
	protected void onProgressUpdate(CharSequence... values) {
		super.onProgressUpdate(values);
		// Runs on the UI thread, so the dialog can be updated here directly.
		activity.progressDialog.setMessage(values[0]);
	}

	@Override
	protected void onPostExecute(Integer result) {
		activity.progressDialog.dismiss();
		if (resultCode == 0) {
			Toast.makeText(
					activity.getApplicationContext(),
					String.format(activity.getString(R.string.apk_copy_result),
							result), Toast.LENGTH_LONG).show();
			// Sends PackageBackupedActivity's refresh intent before this screen closes.
			activity.sendBroadcast(PackageBackupedActivity
					.createRefreshIntent());
			activity.finish();
		} else if (resultCode == 48) {
			activity.alertDialog = DialogHelper.createOkDialog(activity,
					R.string.apk_backup_result_no_sdcard, R.string.dialog_defalut_title);
			if (activity.alertDialog != null) {
				activity.alertDialog.show();
			}
		} else if (resultCode != 255
				&& resultCode != 127) {
			activity.alertDialog = DialogHelper.createOkDialog(activity,
					R.string.apk_backup_result_failure, R.string.dialog_defalut_title);
			if (activity.alertDialog != null) {
				activity.alertDialog.show();
			}
		} else {
			activity.alertDialog = DialogHelper.createOkDialog(activity,
					R.string.apk_restore_result_failure, R.string.dialog_defalut_title);
			if (activity.alertDialog != null) {
				activity.alertDialog.show();
			}
		}
	}

}

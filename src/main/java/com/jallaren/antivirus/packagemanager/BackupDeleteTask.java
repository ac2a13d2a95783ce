/*
 * Deletes the backup file of the item selected in PackageBackupedActivity on a worker thread, then
 * updates the activity on the UI thread. doInBackground reads the apk's label through getApkInfo
 * before the delete, while the file still exists, and stores the delete result code. On success
 * the item is removed, counts and other screens are notified, and a toast names the label. Any
 * failure shows one of two error dialogs.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

/**
 * Delete backup application
 * 
 * 
 */
class BackupDeleteTask extends AsyncTask<Void, Void, String> {

	final PackageBackupedActivity activity;

	/**
	 * 0 means the delete succeeded; it is written on the worker thread and read in onPostExecute.
	 */
	private int resultCode = 0;

	BackupDeleteTask(PackageBackupedActivity instance) {
		activity = instance;
	}

	@Override
	protected String doInBackground(Void... params) {
		// selectedPosition must still point at the same item when onPostExecute removes it.
		Object[] objsArgs = PackageOperations.getApkInfo(
				((PackageItem) activity.items.get(activity.selectedPosition)).getPath(),
				activity.context);

		// delete the backup file
		resultCode = PackageOperations.deleteInstallFiles(((PackageItem) activity.items
				.get(activity.selectedPosition)).getPath());

		return (String) objsArgs[0];
	}

	@Override
	protected void onPostExecute(String result) {
		activity.m_popupMenu.dismiss();
		activity.progressDialog.dismiss();

		// Codes 255 and 127 get the restore-failure message; any other non-zero code gets the
		// delete-failure message.
		if (resultCode == 0) {
			activity.sendCountUpdate();
			activity.adapter.removeItemAt(activity.selectedPosition);
			activity.handler.sendEmptyMessage(0);
            activity.sendBroadcast(PackageBackupedActivity
                    .createRefreshIntent());
			Toast.makeText(activity.getApplicationContext(),
					String.format(activity.getString(R.string.apk_delete_result_success),
					result), Toast.LENGTH_LONG).show();
		}
		else if (resultCode != 255
				&& resultCode != 127) {
			activity.alertDialog = DialogHelper.createOkDialog(activity,
					R.string.apk_delete_result_failure,
					R.string.dialog_defalut_title);
			if (activity.alertDialog != null) {
				activity.alertDialog.show();
			}
		}
		else {
			activity.alertDialog = DialogHelper.createOkDialog(activity,
					R.string.apk_restore_result_failure,
					R.string.dialog_defalut_title);
			if (activity.alertDialog != null) {
				activity.alertDialog.show();
			}
		}
	}

}

/*
 * Positive button of the backup prompt. It clears the progress dialog's message, shows it with the
 * preparing title, then starts InstalledBackupTask, which updates that dialog and dismisses it.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class StartBackupListener2 implements DialogInterface.OnClickListener {

	final PackageInstalledActivity activity;

	StartBackupListener2(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog.setMessage("");
		activity.progressDialog.setTitle(R.string.apk_utils_notice_prepare);
		activity.progressDialog.show();
		new InstalledBackupTask(activity).execute();
	}

}

/*
 * Handles a dialog click by showing the activity's progress dialog with an empty message and a
 * fixed title, then starting a BackupAllTask for that activity.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class BackupConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final PackageBackupedActivity activity;
	
	BackupConfirmListener(final PackageBackupedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(
			final DialogInterface dialog,
			final int which) {
		// Clearing the message stops text from an earlier use of the shared dialog from staying
		// visible.
		this.activity.progressDialog.setMessage("");
		this.activity.progressDialog.setTitle(R.string.backup_confirm_listener_0114);
		this.activity.progressDialog.show();
		new BackupAllTask(this.activity).execute();
	}
}

/*
 * A dialog click listener for PackageBackupedActivity whose onClick does nothing, and the stored
 * activity is never read.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class BackupDialogCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final PackageBackupedActivity activity;
	
	@Override
	public final void onClick(
			final DialogInterface dialog,
			final int which) {

	}
	
	BackupDialogCancelListener(final PackageBackupedActivity activity) {
		this.activity = activity;
	}
}

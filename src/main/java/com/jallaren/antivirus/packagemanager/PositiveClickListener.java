/*
 * Dialog button listener that starts the uninstall task of the PackageDeleteListener's activity
 * with the label that listener holds.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final PackageDeleteListener dialogHolder;

	PositiveClickListener(PackageDeleteListener dialogHolder) {
		this.dialogHolder = dialogHolder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialogHolder.activity.runUninstallTask(dialogHolder.label);
		
	}

}

/*
 * Dialog button handler that ignores which button fired it and starts the activity's uninstall
 * task with the label given at construction.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class LabelCloseListener implements DialogInterface.OnClickListener {

	final PackageInstalledActivity activity;
	final CharSequence label;

	LabelCloseListener(PackageInstalledActivity instance, CharSequence text) {
		activity = instance;
		label = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.runUninstallTask(label);
	}
}

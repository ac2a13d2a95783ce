/*
 * Dialog button handler that does nothing on click, so the dialog only closes the way it does by
 * default.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class NoOpExitListener implements DialogInterface.OnClickListener {
	final PackageInstalledActivity activity;

	NoOpExitListener(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}

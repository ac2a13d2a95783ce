/*
 * Dialog button handler with an empty body; clicking it leaves only the dialog's own default
 * dismissal.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final PackageInstalledActivity activity;

	NoOpDialogListener(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}

/*
 * Negative button of the uninstall confirmation dialog; its body is empty, so the dialog just
 * closes and no uninstall starts.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnClickListener {
	final PackageUninstallListener owner;

	NoOpCancelListener(PackageUninstallListener ownerInstance) {
		owner = ownerInstance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}

/*
 * Positive button of the uninstall confirmation dialog. It starts the activity's uninstall task
 * with the label captured by the owning PackageUninstallListener.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class ConfirmUninstallListener implements DialogInterface.OnClickListener {
	final PackageUninstallListener owner;

	ConfirmUninstallListener(PackageUninstallListener ownerInstance) {
		owner = ownerInstance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.runUninstallTask(owner.label);
	}

}

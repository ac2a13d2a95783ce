/*
 * Handles an uninstall request for one package. If no backup exists, it shows a confirmation
 * naming the label; if a backup is present, it starts the uninstall task at once.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class PackageUninstallListener implements DialogInterface.OnClickListener {
	final PackageInstalledActivity activity;
	final String packageName;
	final CharSequence label;

	PackageUninstallListener(PackageInstalledActivity activityInstance,
			String pkgName, CharSequence lb) {
		activity = activityInstance;
		this.packageName = pkgName;
		this.label = lb;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!PackageOperations.backupExists(packageName, (activity.packageType == 1))) {
			String message = String.format(activity
					.getString(R.string.apk_delete_confirm_view), label);
			// ConfirmUninstallListener reads activity and label back from this object, and both
			// are final fields set in the constructor, so they are always ready before the dialog
			// shows.
			DialogHelper.showConfirm(activity, message, R.string.dialog_defalut_title,
					new ConfirmUninstallListener(this), new NoOpCancelListener(
							this));
		}
		else {
			activity.runUninstallTask(label);
		}
	}
}

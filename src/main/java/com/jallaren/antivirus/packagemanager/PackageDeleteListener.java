/*
 * Handles a delete request for one package. If no backup exists, it shows a second confirmation
 * naming the label before uninstalling; if a backup is present, it starts the uninstall task at
 * once.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class PackageDeleteListener implements DialogInterface.OnClickListener {

	final PackageInstalledActivity activity;
	final String packageName;
	final CharSequence label;

	PackageDeleteListener(PackageInstalledActivity instance, String pkgName,
			CharSequence lb) {
		activity = instance;
		this.packageName = pkgName;
		this.label = lb;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// packageType 1 checks the romapp backup set. The positive and negative handlers receive
		// this listener so they can reach its activity and label.
		if (!PackageOperations.backupExists(packageName, (activity.packageType == 1))) {
			String message = String.format(activity
					.getString(R.string.apk_delete_confirm_view), label);
			DialogHelper.showConfirm(activity, message, R.string.dialog_defalut_title,
					new PositiveClickListener(this), new NegativeClickListener(
							this));
		}
		else {
			activity.runUninstallTask(label);
		}

	}

}

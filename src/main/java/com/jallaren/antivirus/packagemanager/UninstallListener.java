/*
 * Uninstalls the activity's checked apps once the user confirms. On a rooted device one background
 * task removes them all behind a progress dialog. Otherwise the system uninstall screen is opened
 * once for each app.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.util.Iterator;

class UninstallListener implements DialogInterface.OnClickListener {
	final PackageInstalledActivity activity;

	UninstallListener(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// batch uninstall under rooted device
		if (CloudManager.isDeviceRooted()) {
			activity.progressDialog.setTitle(R.string.apk_batch_uninstall_progress_dialog_title);
			activity.progressDialog.setMessage("");
			activity.progressDialog.show();
			new UninstallAllTask(activity).execute();
		} else {
			// start uninstall activity step by step
			for (Iterator iter = activity.checkedItems.iterator(); iter
					.hasNext();) {
				AppScanInfo change = (AppScanInfo) iter.next();
				// An ACTION_DELETE intent with a package: URI asks the system to uninstall that
				// package. Every checked app gets its own intent, so several confirmation screens
				// may stack up for the user.
				Uri packageURI = Uri.fromParts("package", change
						.getPackageName(), null);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);
				activity.startActivity(uninstallIntent);
			}
		}
	}

}

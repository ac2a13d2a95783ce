package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

/**
 * Removes the package in the background behind the activity's progress dialog.
 */
class UninstallConfirmListener implements DialogInterface.OnClickListener {
	final RankDailyActivity activity;
	final String packageName;

	UninstallConfirmListener(RankDailyActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.progressDialog.show();
		new AppUninstallTask(activity, activity, packageName).execute();
	}
}

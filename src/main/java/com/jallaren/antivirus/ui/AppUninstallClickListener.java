package com.jallaren.antivirus.ui;

import android.view.View;

/**
 * Asks the user to confirm removing the row's package.
 */
class AppUninstallClickListener implements View.OnClickListener {
	final DailyTrafficAdapter adapter;
	final String packageName;

	AppUninstallClickListener(DailyTrafficAdapter adapter, String packageName) {
		this.adapter = adapter;
		this.packageName = packageName;
	}

	public void onClick(View v) {
		if (packageName != null) {
			adapter.activity.showUninstallDialog(packageName);
		}
	}
}

/*
 * Asks the system to uninstall the app behind a list row by starting an ACTION_DELETE intent with
 * a package: URI built from AppScanInfo's package name, using the adapter's context.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.whitelist.AppScanInfo;

class UninstallClickListener  implements View.OnClickListener {
	final AppListAdapter holder;
	final AppScanInfo appInfo;

	UninstallClickListener(AppListAdapter holder, AppScanInfo appInfo) {
		this.holder = holder;
		this.appInfo = appInfo;
	}

	@Override
	public void onClick(View view) {
		Uri packageURI = Uri.fromParts("package", appInfo.getPackageName(), null);
		Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageURI);
		// No FLAG_ACTIVITY_NEW_TASK is set here, so the adapter's context needs to be an Activity
		// for this start to work.
		holder.context.startActivity(uninstallIntent);
	}
}

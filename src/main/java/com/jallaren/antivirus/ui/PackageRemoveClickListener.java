package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the system uninstall screen for the row's package.
 */
class PackageRemoveClickListener implements View.OnClickListener {
	final AppTrafficAdapter adapter;
	final String packageName;

	PackageRemoveClickListener(AppTrafficAdapter adapter, String packageName) {
		this.adapter = adapter;
		this.packageName = packageName;
	}

	public void onClick(View v) {
		if (packageName == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
		adapter.context.startActivity(intent);
	}
}

/*
 * Handles a broadcast carrying packagename and rating extras. It sets the label of the first
 * matching AppScanInfo in the activity's apkList to that rating and refreshes the list adapter.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.whitelist.AppScanInfo;

class RatingUpdateReceiver extends BroadcastReceiver {
	final PackageInstalledActivity activity;

	@Override
	public final void onReceive(
			final Context context,
			final Intent intent) {
		final String packageName = intent.getStringExtra("packagename");
		final String rating = intent.getStringExtra("rating");
		// A null list skips the update. Without a packagename extra, equals(null) is false for
		// every entry, so nothing changes.
		if (this.activity.apkList != null) {
			// updates the first entry of the broadcast package
			for (Object item : this.activity.apkList) {
				AppScanInfo apkItem = (AppScanInfo) item;
				if (apkItem.getPackageName().equals(packageName)) {
					apkItem.setLabel(rating);
					this.activity.listAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	RatingUpdateReceiver(
			final PackageInstalledActivity activity) {
		this.activity = activity;
	}
}

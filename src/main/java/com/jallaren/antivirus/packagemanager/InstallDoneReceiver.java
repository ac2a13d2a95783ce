/*
 * Sets the activity's listOnly flag on any broadcast it receives. If the activity has already
 * loaded and its loading dialog is still showing, it also dismisses that dialog.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InstallDoneReceiver extends BroadcastReceiver {
	final PackageInstalledActivity activity;

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		this.activity.listOnly = true;
		// The isShowing check stops dismiss from running on a dialog that is already closed.
		if (this.activity.listOnly && this.activity.loaded
				&& this.activity.loadingDialog.isShowing()) {
			this.activity.loadingDialog.dismiss();
		}
	}

	InstallDoneReceiver(final PackageInstalledActivity activity) {
		this.activity = activity;
	}
}

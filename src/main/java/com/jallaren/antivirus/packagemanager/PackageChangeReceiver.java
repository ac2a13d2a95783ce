/*
 * Reloads the installed-apps list whenever a broadcast arrives. It acts only when the activity is
 * in content mode 0 and no load task is already referenced, so loads do not overlap.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {
	final PackageInstalledActivity activity;

	PackageChangeReceiver(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.contentMode == 0
				&& activity.loadTask == null) {
			activity.loadTask = new InstalledAppsLoadTask(activity);
			activity.loadTask.execute();
		}
    }
}

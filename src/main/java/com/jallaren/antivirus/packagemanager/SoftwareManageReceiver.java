/*
 * Passes every received broadcast intent unchanged to the activity's updateCount, with no
 * filtering by action in this class.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SoftwareManageReceiver extends BroadcastReceiver {

	final SoftwareManageActivity activity;

	SoftwareManageReceiver(SoftwareManageActivity instance) {
		activity = instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		activity.updateCount(intent);

	}

}

/*
 * Starts the protection service at most once per process when a broadcast arrives. It does so only
 * after the first run and only when auto-start protection is enabled. startDefender is public and
 * static, so other code can trigger the same check.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;

public class NetStateReceiver extends BroadcastReceiver {

	// Makes sure the service is started only once per process
	private static boolean started = false;

	public static void startDefender(Context context, Intent intent) {

		// The flag is set only when the service is actually started. A broadcast during the first
		// run, or while auto-start is off, therefore lets a later broadcast try again.
		if (started) {
			return;
		}

		if (AppPrefs.isFirstRun(context)) {
			return;
		}

		if (CommonUtils.isAutoStartProtect(context)) {
			started = true;
			Intent antiIntent = MainService.createCommandIntent(context, 1);
			context.startService(antiIntent);
			AppPrefs2.getInstance2(context).antiLostPrefs.setValue(
					AntiTheftKey.defenderrunning, Boolean.valueOf(false));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		startDefender(context, intent);

	}
}

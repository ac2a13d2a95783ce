/*
 * Dialog button handler that turns on the monitoring path. It enables the activity's default
 * protection, stores IsRunMonitor as true, and starts MainService twice: command 5 with
 * MonitorCommand set to 1, then command 11.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.services.MainService;

class MonitorEnableClickListener implements android.content.DialogInterface.OnClickListener {
	final AntiVirusSetting setting;

	MonitorEnableClickListener(AntiVirusSetting paramAntiVirusSetting) {
    	setting = paramAntiVirusSetting;
    }

	public void onClick(DialogInterface dialog, int which) {
		// Default protection and the stored flag are set before the service intents, so they are
		// already in place when the commands are sent.
		setting.enableDefaultProtection();
		StringBoolSettings.setBoolSetting(setting.getApplicationContext(), AppStartupKey.IsRunMonitor, true);
		Intent intent = MainService.createCommandIntent(setting, 5);
		intent.putExtra("MonitorCommand", 1);
		setting.startService(intent);
		Intent intent2 = MainService.createCommandIntent(setting, 11);
		setting.startService(intent2);
		setting.adapter.notifyDataSetChanged();
	}
}

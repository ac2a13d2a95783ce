/*
 * Dialog button handler that switches the anti-theft feature off. It clears uninstall protection
 * in one preference store and three anti-theft flags in the other, asks MainService to run command
 * 17, and writes a type-12 log entry under the app's files directory.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.services.MainService;

class AntiLostResetClickListener implements DialogInterface.OnClickListener {
	final AntiLostSetting setting;
	final PrefsWrapper settingsStore;
	final PrefsWrapper secondStore;
	
	AntiLostResetClickListener(AntiLostSetting setting, PrefsWrapper settingsStore, PrefsWrapper secondStore) {
		super();
		this.setting = setting;
		this.settingsStore = settingsStore;
		this.secondStore = secondStore;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		settingsStore.setBoolean(ProtectionKey.isuninstallprotectstrengthenon, false);
		secondStore.setBoolean(AntiTheftKey.start, false);
		secondStore.setBoolean(AntiTheftKey.running, false);
		secondStore.setBoolean(AntiTheftKey.changesim_sendsms, false);
		Intent intent = MainService.createCommandIntent(setting, 17);
		setting.startService(intent);
		LogDatabase.writeTypeLog(12, "", setting.getFilesDir().getPath());
		// The redraw comes after the flags are cleared, so the rows bind against the new values;
		// run earlier, the list would still show the feature as on.
		setting.adapter.notifyDataSetChanged();
	}
}

/*
 * Dialog button handler that stores isuninstallprotectstrengthenon as false in the given store,
 * then redraws the list. The uninstall row reads that key on bind, so it shows unchecked.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;

class UninstallProtectDisableClickListener implements DialogInterface.OnClickListener{
	final AntiLostSetting setting;
	final PrefsWrapper settingsStore;
	
	UninstallProtectDisableClickListener(AntiLostSetting setting, PrefsWrapper settingsStore) {
		super();
		this.setting = setting;
		this.settingsStore = settingsStore;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		settingsStore.setBoolean(ProtectionKey.isuninstallprotectstrengthenon, false);
		setting.adapter.notifyDataSetChanged();
	}
}

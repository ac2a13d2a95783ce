/*
 * Dialog button handler that stores changesim_sendsms as false in the given anti-theft store, then
 * redraws the list. Row 3's checkbox binds against that flag, so it shows unchecked.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

class SimChangeDisableClickListener implements DialogInterface.OnClickListener{
	final AntiLostSetting setting;
	final PrefsWrapper settingsStore;
	
	SimChangeDisableClickListener(AntiLostSetting setting, PrefsWrapper settingsStore) {
		super();
		this.setting = setting;
		this.settingsStore = settingsStore;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		settingsStore.setBoolean(AntiTheftKey.changesim_sendsms, false);
		setting.adapter.notifyDataSetChanged();
	}
}

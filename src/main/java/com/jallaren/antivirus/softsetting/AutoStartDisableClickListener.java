/*
 * Dialog button handler that stores auto_start_protect as false in the general settings, then
 * redraws the list so the auto-start row reads the new value and shows off.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.WidgetSettingKey;

class AutoStartDisableClickListener implements DialogInterface.OnClickListener {
	final AntiVirusSetting setting;

	AutoStartDisableClickListener(AntiVirusSetting setting) {
		super();
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.setting.generalSettings.setBoolean(WidgetSettingKey.auto_start_protect, false);		
		setting.adapter.notifyDataSetChanged();
	}
}

/*
 * When the auto-start dialog is cancelled, stores auto_start_protect as true and sets the matching
 * in-memory flag, so dismissing the dialog keeps auto-start on.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.WidgetSettingKey;

class SystemSettingCancelListener implements DialogInterface.OnCancelListener {
	SystemSettingCancelListener(SystemSetting setting) {
		this.systemSetting = setting;
	}

	public void onCancel(DialogInterface dialog) {
		systemSetting.settingsStore.putBoolean(WidgetSettingKey.auto_start_protect, true);
		systemSetting.autoStartEnabled = true;
	}

	final SystemSetting systemSetting;
}

/*
 * On its dialog button, stores auto_start_protect as true and sets the in-memory flag. It then
 * cancels the dialog, which also fires any cancel listener set on it.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.WidgetSettingKey;

class SystemSettingConfirmListener implements DialogInterface.OnClickListener {
	SystemSettingConfirmListener(SystemSetting setting) {
		this.systemSetting = setting;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		systemSetting.settingsStore.putBoolean(WidgetSettingKey.auto_start_protect, true);
		systemSetting.autoStartEnabled = true;
		dialog.cancel();
	}

	final SystemSetting systemSetting;
}

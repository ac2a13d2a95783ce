/*
 * On its dialog button, switches auto-start protection off: it clears the in-memory flag, unchecks
 * the preference and stores auto_start_protect as false.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.jallaren.antivirus.settings.WidgetSettingKey;

class SystemSettingRevertListener implements DialogInterface.OnClickListener {
	SystemSettingRevertListener(SystemSetting setting, Preference preference) {
		this.systemSetting = setting;
		this.preference = preference;
	}

	/**
	 * The preference passed in must be a CheckBoxPreference, or the cast throws
	 * ClassCastException.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		systemSetting.autoStartEnabled = false;
		((CheckBoxPreference) preference).setChecked(false);
		systemSetting.settingsStore.putBoolean(WidgetSettingKey.auto_start_protect, false);
	}

	final SystemSetting systemSetting;
	final Preference preference;
}

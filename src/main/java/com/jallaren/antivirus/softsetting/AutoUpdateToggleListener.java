/*
 * Flips the virus database update success notification checkbox and writes its new state to the
 * update settings store, both held by the SoftsecuritySetting passed in.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.jallaren.antivirus.settings.ProtectionKey;

/** Toggles the virus database update success notification checkbox */
class AutoUpdateToggleListener implements Preference.OnPreferenceChangeListener {
	AutoUpdateToggleListener(SoftsecuritySetting softsecuritySetting) {
		this.softsecuritySetting = softsecuritySetting;
	}

	/**
	 * Decides from the checkbox's current state, not from newValue, so the box and the stored flag
	 * always move together. Returning false rejects the framework's own change, which leaves this
	 * manual toggle as the only update.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (softsecuritySetting.autoUpdateSuccessNotePref.isChecked()) {
			softsecuritySetting.autoUpdateSuccessNotePref.setChecked(false);
			softsecuritySetting.updateSettingsStore.putBoolean(
					ProtectionKey.auto_update_virusdb_success_notify, Boolean
							.valueOf(false));
		} else {
			softsecuritySetting.autoUpdateSuccessNotePref.setChecked(true);
			softsecuritySetting.updateSettingsStore.putBoolean(
					ProtectionKey.auto_update_virusdb_success_notify, Boolean
							.valueOf(true));
		}
		return false;
	}

	final SoftsecuritySetting softsecuritySetting;
}

/*
 * Preference click handler for the automatic virus database update option. When the setting's
 * autoUpdateEnabled is true, a click flips the stored auto_update_virusdb_status and enables or
 * disables the related options to match. Otherwise it shows a warning dialog whose buttons and
 * cancel go to the listener classes wired below, and it leaves the preference unchecked.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.preference.Preference;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.ProtectionKey;

class VirusDbUpdateClickListener implements Preference.OnPreferenceClickListener {
    final SoftsecuritySetting setting;

    VirusDbUpdateClickListener(SoftsecuritySetting s) {
        setting = s;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The status defaults to true, so a first click with nothing stored writes false. The
        // options are then set from the newly stored value.
        if (setting.autoUpdateEnabled) {
            // Disable/enable
            setting.updateSettingsStore.setBoolean(
                    ProtectionKey.auto_update_virusdb_status, !(setting.updateSettingsStore
                    .getBoolean(ProtectionKey.auto_update_virusdb_status, true)));
            setting.setUpdateOptionsEnabled(setting.updateSettingsStore
                    .getBoolean(ProtectionKey.auto_update_virusdb_status, true));
        } else {
            AlertDialog.Builder dialog = DialogHelper.createBuilder(setting);
            dialog.setTitle(setting.getString(R.string.action_dialog_listener_00fd));
            dialog.setMessage(setting.getString(R.string.security_report_panel_02d7));
            dialog.setPositiveButton(
                    setting.getString(R.string.anti_virus_setting_0012), new AntiLostWarningClickListener(this));
            dialog.setNegativeButton(
                    setting.getString(R.string.cloud_monitor_virus_tip_0014), new VirusDbCancelClickListener(this));
            dialog.setOnCancelListener(new AntiLostWarningCancelListener(this));
            dialog.show();

            // The box is unchecked as soon as the dialog is shown, before any button is pressed.
            setting.autoUpdateStatusPref.setChecked(false);
        }
        // Returning false does not mark the click as consumed.
        return false;
    }
}

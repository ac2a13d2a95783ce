package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.preference.Preference;

import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.ProtectionKey;

class VirusDbUpdateClickListener implements Preference.OnPreferenceClickListener {
    final SoftsecuritySetting setting;

    VirusDbUpdateClickListener(SoftsecuritySetting s) {
        setting = s;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // With auto update allowed, the stored status is flipped. The options are then enabled
        // from the stored value, not from the check box.
        if (setting.autoUpdateEnabled) {
            // Disable/enable
            setting.updateSettingsStore.setBoolean(
                    ProtectionKey.auto_update_virusdb_status, !(setting.updateSettingsStore
                    .getBoolean(ProtectionKey.auto_update_virusdb_status, true)));
            setting.setUpdateOptionsEnabled(setting.updateSettingsStore
                    .getBoolean(ProtectionKey.auto_update_virusdb_status, true));
        } else {
            AlertDialog.Builder dialog = DialogHelper.createBuilder(setting);
            dialog.setTitle(setting.getString(2131427581));
            dialog.setMessage(setting.getString(2131428055));
            dialog.setPositiveButton(
                    setting.getString(2131427346), new AntiLostWarningClickListener(this));
            dialog.setNegativeButton(
                    setting.getString(2131427348), new VirusDbCancelClickListener(this));
            dialog.setOnCancelListener(new AntiLostWarningCancelListener(this));
            dialog.show();

            // The click has already checked the box, so it is unchecked again while the warning is
            // shown.
            setting.autoUpdateStatusPref.setChecked(false);
        }
        return false;
    }
}

/*
 * Preference click handler that asks for confirmation before real-time protection is turned off.
 * If the box reads unchecked, it is checked again at once and a dialog is shown; only the positive
 * button, through PermissionConfirmClickListener, unchecks it and applies the change, while the
 * negative button just dismisses and leaves it on. A box that reads checked is kept checked and
 * applied straight away.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.preference.Preference;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class SoftsecurityPermissionClickListener implements
        Preference.OnPreferenceClickListener {
    final SoftsecuritySetting setting;

    SoftsecurityPermissionClickListener(SoftsecuritySetting s) {
        setting = s;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The box is re-checked before the dialog opens, so it shows as on until the user
        // confirms.
        if (!setting.realTimeProtectionPref.isChecked()) {
            setting.realTimeProtectionPref.setChecked(true);
            AlertDialog.Builder dialog = DialogHelper.createBuilder(setting);
            dialog.setTitle(R.string.sms_register_manager_0323);
            dialog.setMessage(R.string.softsecurity_permission_click_listener_03e8);
            dialog.setPositiveButton(R.string.server_backup_doing_0013,
                    new PermissionConfirmClickListener(this));
            dialog.setNegativeButton(R.string.cloud_monitor_virus_tip_0014,
                    new DismissClickListener(this));
            dialog.create().show();
        } else {
            setting.realTimeProtectionPref.setChecked(true);
            setting.applyRealTimeProtection();
        }
        // Returning false does not mark the click as consumed.
        return false;
    }
}

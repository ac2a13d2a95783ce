/*
 * Positive-button handler for the real-time protection warning: it unchecks the owner's real-time
 * protection preference, then calls applyRealTimeProtection on the same setting screen.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class PermissionConfirmClickListener implements
        DialogInterface.OnClickListener {
    final SoftsecurityPermissionClickListener owner;

    PermissionConfirmClickListener(SoftsecurityPermissionClickListener p) {
        owner = p;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        owner.setting.realTimeProtectionPref.setChecked(false);
        owner.setting.applyRealTimeProtection();
    }
}

/*
 * Negative-button handler for the dialog built by SoftsecurityPermissionClickListener; it only
 * dismisses the dialog and leaves the preference checked as that listener set it.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final SoftsecurityPermissionClickListener owner;

    DismissClickListener(SoftsecurityPermissionClickListener l) {
        owner = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

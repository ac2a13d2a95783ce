/*
 * Negative-button handler for LinkToggleClickListener's dialog. It only dismisses the dialog, so
 * web blocking stays as it was.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class ResultDialogDismissListener implements DialogInterface.OnClickListener {
    final LinkToggleClickListener owner;

    ResultDialogDismissListener(LinkToggleClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}

/*
 * Negative-button handler for PaymentToggleClickListener's dialog. It only dismisses the dialog,
 * so protection stays as it was.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class ProtectionDialogDismissListener implements DialogInterface.OnClickListener {
    final PaymentToggleClickListener owner;

    ProtectionDialogDismissListener(PaymentToggleClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}

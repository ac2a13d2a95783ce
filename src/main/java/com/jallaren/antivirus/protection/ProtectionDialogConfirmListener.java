/*
 * Positive-button handler for PaymentToggleClickListener's dialog. Pressing it toggles protection
 * on the owner's activity, whichever index it receives.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class ProtectionDialogConfirmListener implements DialogInterface.OnClickListener {
    final PaymentToggleClickListener owner;

    ProtectionDialogConfirmListener(PaymentToggleClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        owner.activity.toggleProtection();
    }
}

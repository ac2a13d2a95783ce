/*
 * Positive-button handler for the confirmation dialog built by AccountProtectionClickListener.
 * Pressing it toggles protection on the owner's activity, and the button index is ignored.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class AccountConfirmListener implements DialogInterface.OnClickListener {
    final AccountProtectionClickListener owner;

    AccountConfirmListener(AccountProtectionClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        owner.activity.toggleProtection();
    }
}

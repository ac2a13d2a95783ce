/*
 * Negative-button handler for the account-protection warning dialog. It only dismisses the dialog,
 * so protection stays as it was.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final AccountProtectionClickListener owner;

    DialogDismissListener(AccountProtectionClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}

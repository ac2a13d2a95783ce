/*
 * Positive-button handler for LinkToggleClickListener's dialog. Pressing it calls toggleWebBlock
 * on the owner's activity, whichever index it receives.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class ResultDialogConfirmListener implements DialogInterface.OnClickListener {
    final LinkToggleClickListener owner;

    ResultDialogConfirmListener(LinkToggleClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        owner.activity.toggleWebBlock();
    }
}

/*
 * Dialog click handler that calls the restore screen's closeActivity, whatever dialog or button
 * index it is given.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class CardRestoreCloseClickListener implements DialogInterface.OnClickListener {
    final CardRestoreDoing owner;

    CardRestoreCloseClickListener(CardRestoreDoing restore) {
        this.owner = restore;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.closeActivity();
    }
}

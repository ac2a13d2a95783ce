/*
 * Dialog click handler that calls the card restore screen's exitActivity, ignoring the dialog and
 * button index.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class CardRestoreExitClickListener implements DialogInterface.OnClickListener {
    final CardRestoreDoing owner;

    CardRestoreExitClickListener(CardRestoreDoing restore) {
        this.owner = restore;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.exitActivity();
    }
}

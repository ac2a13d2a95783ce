/*
 * Dialog click handler that starts the card restore on its owner, whichever button index is
 * passed.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class CardRestoreStartClickListener implements DialogInterface.OnClickListener {
    final CardRestoreDoing owner;

    CardRestoreStartClickListener(CardRestoreDoing restore) {
        this.owner = restore;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.startRestore();
    }
}

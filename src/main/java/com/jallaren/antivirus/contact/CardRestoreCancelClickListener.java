/*
 * Dialog click handler that closes the card restore activity through its owner, ignoring which
 * button was pressed.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class CardRestoreCancelClickListener implements
        DialogInterface.OnClickListener {

    final CardRestoreDoing owner;

    CardRestoreCancelClickListener(CardRestoreDoing restore) {
        this.owner = restore;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.closeActivity();
    }
}

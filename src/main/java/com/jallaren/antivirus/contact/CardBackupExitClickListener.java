/*
 * Dialog click handler that calls the card backup screen's exitActivity, whichever button index
 * the dialog passes.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class CardBackupExitClickListener implements DialogInterface.OnClickListener {
    final CardBackupDoing owner;

    CardBackupExitClickListener(CardBackupDoing backup) {
        this.owner = backup;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        owner.exitActivity();
    }
}

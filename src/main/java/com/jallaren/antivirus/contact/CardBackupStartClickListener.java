/*
 * Dialog click handler that starts the card backup on its owner, whichever button index the dialog
 * passes in.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class CardBackupStartClickListener implements DialogInterface.OnClickListener {
    final CardBackupDoing owner;

    CardBackupStartClickListener(CardBackupDoing backup) {
        this.owner = backup;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        owner.startBackup();
    }
}

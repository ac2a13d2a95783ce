/*
 * Dialog click handler that finishes the card backup activity through its owner, whatever button
 * index is passed.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class CardBackupConfirmClickListener implements DialogInterface.OnClickListener {
    final CardBackupDoing owner;

    CardBackupConfirmClickListener(CardBackupDoing backup) {
        this.owner = backup;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        owner.finishActivity();
    }
}

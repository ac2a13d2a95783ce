/*
 * Dialog click handler that ends the card backup activity through finishActivity, ignoring the
 * dialog and button index.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class CardBackupFinishClickListener implements DialogInterface.OnClickListener {
    final CardBackupDoing owner;

    CardBackupFinishClickListener(CardBackupDoing backup) {
        this.owner = backup;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.finishActivity();
    }
}

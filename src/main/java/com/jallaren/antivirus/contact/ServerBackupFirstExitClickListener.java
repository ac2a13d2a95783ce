/*
 * Dialog click handler that hands the first-backup exit choice to the server backup screen's
 * handleFirstBackupExit.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class ServerBackupFirstExitClickListener implements DialogInterface.OnClickListener {

    final ServerBackupDoing owner;

    ServerBackupFirstExitClickListener(ServerBackupDoing backup) {
        this.owner = backup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.handleFirstBackupExit();
    }

}

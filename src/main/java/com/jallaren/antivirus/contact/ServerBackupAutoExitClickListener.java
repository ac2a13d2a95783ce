/*
 * Dialog click handler that marks automatic backup and exits, via markAutoBackupAndExit on the
 * server backup screen.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class ServerBackupAutoExitClickListener implements DialogInterface.OnClickListener {

    final ServerBackupDoing owner;

    ServerBackupAutoExitClickListener(ServerBackupDoing backup) {
        this.owner = backup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.markAutoBackupAndExit();
    }

}

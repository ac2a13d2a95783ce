/*
 * Dialog click handler that starts the server backup on its owner, whichever button index is
 * passed.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class ServerBackupStartClickListener implements DialogInterface.OnClickListener {
    final ServerBackupDoing owner;

    ServerBackupStartClickListener(ServerBackupDoing backup) {
        this.owner = backup;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        owner.startBackup();
    }
}

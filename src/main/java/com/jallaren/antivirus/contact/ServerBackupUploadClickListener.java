/*
 * Dialog click handler that starts the upload task on the server backup screen, whatever button
 * index is passed.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class ServerBackupUploadClickListener implements DialogInterface.OnClickListener {
    final ServerBackupDoing owner;

    ServerBackupUploadClickListener(ServerBackupDoing backup) {
        this.owner = backup;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        owner.startUploadTask();
    }
}

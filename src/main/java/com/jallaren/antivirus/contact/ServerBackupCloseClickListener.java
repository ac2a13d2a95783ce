/*
 * Dialog click handler that calls closeAll on the server backup screen, whatever button index is
 * passed.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class ServerBackupCloseClickListener implements DialogInterface.OnClickListener {

    final ServerBackupDoing owner;

    ServerBackupCloseClickListener(ServerBackupDoing backup) {
        this.owner = backup;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        owner.closeAll();
    }
}

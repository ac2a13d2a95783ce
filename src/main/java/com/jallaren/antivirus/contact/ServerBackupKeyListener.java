/*
 * Dialog key listener for the server backup screen. Back calls closeAll and returns true,
 * consuming the key. Any other key returns false and stays with the dialog.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ServerBackupKeyListener implements DialogInterface.OnKeyListener {

    final ServerBackupDoing owner;

    ServerBackupKeyListener(ServerBackupDoing backup) {
        this.owner = backup;
    }
    
    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.closeAll();
            return true;
        }
        return false;
    }
    
}

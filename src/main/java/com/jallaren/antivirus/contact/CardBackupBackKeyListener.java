/*
 * Dialog key listener for the card backup screen. The Back key finishes the activity and returns
 * true, so the dialog does not also handle that key. Every other key returns false and is left to
 * default handling.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CardBackupBackKeyListener implements DialogInterface.OnKeyListener {
    final CardBackupDoing owner;

    CardBackupBackKeyListener(CardBackupDoing backup) {
        this.owner = backup;
    }
    
    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.finishActivity();
            return true;
        }
        return false;
    }
    
}

/*
 * Dialog key listener for the card restore screen. Back closes the activity through closeActivity
 * and returns true, consuming the key. Every other key returns false and falls through to the
 * dialog.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CardRestoreBackKeyListener implements DialogInterface.OnKeyListener {
    final CardRestoreDoing owner;

    CardRestoreBackKeyListener(CardRestoreDoing restore) {
        this.owner = restore;
    }
    
    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.closeActivity();
            return true;
        }
        return false;
    }
    
}

/*
 * Key listener for card restore dialogs. Back calls closeActivity and returns true, consuming the
 * key. Other keys return false and are left to the dialog.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CardRestoreKeyListener implements DialogInterface.OnKeyListener {
    final CardRestoreDoing owner;

    CardRestoreKeyListener(CardRestoreDoing restore) {
        this.owner = restore;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.closeActivity();
            return true;
        }
        return false;
    }

}

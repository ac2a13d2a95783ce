/*
 * Dialog key listener that consumes the search key by returning true, so the dialog does not act
 * on it; every other key falls through to default handling.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyBlockListener implements DialogInterface.OnKeyListener {
    final DeleteSmsTask owner;

    KeyBlockListener(DeleteSmsTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode,
            KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Dialog key listener that consumes the search key by returning true, so the dialog ignores it;
 * every other key gets default handling.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PasswordDialogKeyListener implements DialogInterface.OnKeyListener {
    final ConversationRefreshTask owner;

    PasswordDialogKeyListener(ConversationRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return false;
        }
    }

}

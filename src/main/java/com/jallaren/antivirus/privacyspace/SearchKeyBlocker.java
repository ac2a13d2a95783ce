/*
 * Returns true only for the search key, which consumes it so the dialog does nothing with it.
 * Every other key returns false and keeps the dialog's default handling, including back.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * OnKeyListener used to block the search key in a dialog.
 *
 */
class SearchKeyBlocker implements DialogInterface.OnKeyListener {
    final DelPrivateContacts owner;

    SearchKeyBlocker(DelPrivateContacts owner) {
        super();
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

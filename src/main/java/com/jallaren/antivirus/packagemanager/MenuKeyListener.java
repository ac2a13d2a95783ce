/*
 * Dialog key listener that returns true for KEYCODE_SEARCH and false for every other key.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * OnKeyListener - Consumes the "search" key.
 */
class MenuKeyListener implements DialogInterface.OnKeyListener {
    final PackageBackupedActivity activity;

    MenuKeyListener(PackageBackupedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the search key, so the dialog skips its default handling for
        // that key.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}

package com.jallaren.antivirus.contact;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RestoreKeyListener implements android.content.DialogInterface.OnKeyListener {

    final ServerRestoreDoing restoreActivity;

    RestoreKeyListener(ServerRestoreDoing restoreDoing) {
        restoreActivity = restoreDoing;
    }

    // back key closes the restore screen
    @Override
    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent) {
        // Returning true consumes Back; any other key returns false and
        // gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            restoreActivity.closeAll();
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Dialog button listener that closes the restore screen through ServerRestoreDoing.closeAll,
 * whatever button index is passed. It serves both acknowledge and cancel buttons.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class RestoreCancelClickListener implements android.content.DialogInterface.OnClickListener {

    final ServerRestoreDoing restoreActivity;

    RestoreCancelClickListener(ServerRestoreDoing restoreDoing) {
        restoreActivity = restoreDoing;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        restoreActivity.closeAll();
    }
}

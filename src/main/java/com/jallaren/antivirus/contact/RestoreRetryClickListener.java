/*
 * Dialog button listener that starts a new restore attempt through
 * ServerRestoreDoing.startRestore. That call rebuilds the progress dialog and sends the download
 * request again.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class RestoreRetryClickListener implements android.content.DialogInterface.OnClickListener {

    final ServerRestoreDoing restoreActivity;

    RestoreRetryClickListener(ServerRestoreDoing restoreDoing) {
        restoreActivity = restoreDoing;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        restoreActivity.startRestore();
    }
}

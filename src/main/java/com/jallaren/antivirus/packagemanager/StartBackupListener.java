/*
 * Clears the progress dialog's message, titles it backup_all_ing and shows it, then starts a
 * BackupedPackageTask. The dialog is therefore visible before the task can update it.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

/**
 * StartBackupListener - Shows the progress dialog and starts the backup task.
 */
class StartBackupListener implements DialogInterface.OnClickListener {
    final PackageBackupedActivity activity;

    StartBackupListener(PackageBackupedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The message is emptied so a name left from an earlier run is not shown.
        activity.progressDialog.setMessage("");
        activity.progressDialog.setTitle(R.string.backup_all_ing);
        activity.progressDialog.show();
        (new BackupedPackageTask(activity)).execute();
    }
}

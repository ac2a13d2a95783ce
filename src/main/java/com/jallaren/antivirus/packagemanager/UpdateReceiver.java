/*
 * Reads backupMode each time a broadcast arrives, so a mode change takes effect for later
 * broadcasts. The broadcast's intent contents are not consulted.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * UpdateReceiver - Reloads the backed-up package list when the backup mode
 * is 0.
 */
class UpdateReceiver extends BroadcastReceiver {
    final PackageBackupedActivity activity;

    UpdateReceiver(PackageBackupedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.backupMode == 0) {
            activity.loadBackupedPackages();
        }
    }
}

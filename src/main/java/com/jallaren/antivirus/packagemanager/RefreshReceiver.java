package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * RefreshReceiver - Reloads the backed-up package list on every broadcast it
 * receives.
 */
class RefreshReceiver extends BroadcastReceiver {
    final PackageBackupedActivity activity;

    RefreshReceiver(PackageBackupedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reloads for any intent received, without checking the action or extras.
        activity.loadBackupedPackages();
    }
}

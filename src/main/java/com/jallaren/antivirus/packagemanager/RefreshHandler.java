/*
 * Handles message code 0 by notifying the adapter and calling sendCountUpdate. Other codes do
 * nothing. Every message is then passed on to Handler.handleMessage.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for updating the package list.
 */
class RefreshHandler extends Handler {
    final PackageBackupedActivity activity;

    RefreshHandler(PackageBackupedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.adapter.notifyDataSetChanged();
                activity.sendCountUpdate();
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}

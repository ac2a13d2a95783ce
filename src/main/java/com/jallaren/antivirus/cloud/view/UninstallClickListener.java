/*
 * Dialog button handler that starts uninstalling every collected package on a background thread,
 * then closes the CloudMonitorVirusTip activity right away.
 */
package com.jallaren.antivirus.cloud.view;

import android.content.DialogInterface;

class UninstallClickListener implements DialogInterface.OnClickListener {
    final CloudMonitorVirusTip activity;

    UninstallClickListener(CloudMonitorVirusTip mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.uninstallAll();
        activity.finish();
    }
}

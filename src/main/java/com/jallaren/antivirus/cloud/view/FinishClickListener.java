/*
 * Dialog button handler that closes the CloudMonitorVirusTip activity without uninstalling
 * anything.
 */
package com.jallaren.antivirus.cloud.view;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final CloudMonitorVirusTip activity;

    FinishClickListener(CloudMonitorVirusTip mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.finish();
    }
}

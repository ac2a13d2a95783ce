package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

/**
 * onCancel - sets the flag when the dialog is cancelled.
 */
class OnCancelStopListener implements DialogInterface.OnCancelListener {
    final SdScanTask activity;

    OnCancelStopListener(SdScanTask activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only sets busy on the task's activity, and nothing is stopped here.
        activity.activity.busy = true;
    }

}

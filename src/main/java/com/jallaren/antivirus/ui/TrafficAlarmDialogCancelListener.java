/*
 * When the dialog is cancelled, calls finish on the owning TrafficAlarmDialog; the DialogInterface
 * argument is ignored.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class TrafficAlarmDialogCancelListener implements DialogInterface.OnCancelListener {
    final TrafficAlarmDialog dialog;

    TrafficAlarmDialogCancelListener(TrafficAlarmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface di) {
        this.dialog.finish();
    }
}

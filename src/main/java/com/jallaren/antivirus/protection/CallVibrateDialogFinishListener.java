/*
 * Dialog button handler that finishes the owning CallVibrateDialog activity, whichever button
 * index it receives.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class CallVibrateDialogFinishListener implements DialogInterface.OnClickListener {
    final CallVibrateDialog dialog;

    CallVibrateDialogFinishListener(CallVibrateDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        dialog.finish();
    }
}

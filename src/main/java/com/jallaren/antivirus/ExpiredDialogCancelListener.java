/*
 * Finishes the ExpiredDialogActivity when its dialog is cancelled; unlike the DialogActivity
 * listeners, it clears no notification.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class ExpiredDialogCancelListener implements DialogInterface.OnCancelListener {
    
    final ExpiredDialogActivity activity;
    
    ExpiredDialogCancelListener(ExpiredDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}

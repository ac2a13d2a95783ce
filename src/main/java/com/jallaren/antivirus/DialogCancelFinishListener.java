/*
 * Cancel handler for a DialogActivity dialog: when the dialog is cancelled, for example with Back,
 * it clears the notification for dialogType through CommonUtils and finishes the activity.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;

class DialogCancelFinishListener implements DialogInterface.OnCancelListener {
    
    final DialogActivity activity;
    final int dialogType;
    
    DialogCancelFinishListener(DialogActivity activity, int dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }
    
    @Override
    public void onCancel(DialogInterface arg0) {
        CommonUtils.cancelNotification(activity, dialogType);
        activity.finish();
    }
}

/*
 * When the dialog is cancelled, removes the notification that matches dialogType through
 * CommonUtils.cancelNotification, then finishes the owning DialogActivity, clearing the
 * notification before finish runs.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    
    final DialogActivity activity;
    final int dialogType;
    
    DialogCancelListener2(DialogActivity activity, int dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }
    
    @Override
    public void onCancel(DialogInterface arg0) {
        CommonUtils.cancelNotification(activity, dialogType);
        activity.finish();
    }
}

/*
 * Confirm button handler: it first opens the market page through the activity while the activity
 * is still running, then clears the notification for dialogType and finishes the DialogActivity.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    
    final DialogActivity activity;
    final int dialogType;
    
    DialogConfirmListener(DialogActivity activity, int dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.openMarketPage();
        CommonUtils.cancelNotification(activity, dialogType);
        activity.finish();
    }
}

/*
 * Button click handler for a DialogActivity dialog that ignores the button index: it clears the
 * notification for dialogType and finishes the activity.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;

class DialogCloseListener implements DialogInterface.OnClickListener {
    
    final DialogActivity activity;
    final int dialogType;
    
    DialogCloseListener(DialogActivity activity, int dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        CommonUtils.cancelNotification(activity, dialogType);
        activity.finish();
    }
}

/*
 * Click handler that ignores which button was pressed: it cancels the notification tied to
 * dialogType through CommonUtils, then finishes the DialogActivity that showed the dialog.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;

class DialogDismissListener implements DialogInterface.OnClickListener {
    
    final DialogActivity activity;
    final int dialogType;
    
    DialogDismissListener(DialogActivity activity, int dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        CommonUtils.cancelNotification(activity, dialogType);
        activity.finish();
    }
}

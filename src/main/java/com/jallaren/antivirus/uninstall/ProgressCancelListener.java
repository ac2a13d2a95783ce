/*
 * When the progress dialog is cancelled, any queued finish task is removed and the task is posted
 * to run immediately. The activity then finishes without waiting for the delayed run.
 */
package com.jallaren.antivirus.uninstall;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    
    final UninstallProtectActivity activity;
    
    ProgressCancelListener(UninstallProtectActivity activity)
    {
        this.activity = activity;
    }
    
    public void onCancel(DialogInterface dialog) {
        activity.handler.removeCallbacks(activity.finishTask);
        activity.handler.post(activity.finishTask);
    }
    
}

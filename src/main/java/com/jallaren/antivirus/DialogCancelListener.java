/*
 * When the dialog is cancelled, this cancels the notification identified by action and finishes
 * the owning activity, so dismissing the dialog closes both.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
    final DialogActivity activity;
    final int action;

    DialogCancelListener(DialogActivity activity, int action)
    {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        CommonUtils.cancelNotification(activity, action);
        activity.finish();
    }
}

/*
 * On any dialog button (which is ignored), this cancels the notification identified by action and
 * finishes the owning activity.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;

class DialogClickListener implements DialogInterface.OnClickListener
{

    final DialogActivity activity;
    final int action;

    DialogClickListener(DialogActivity activity, int action)
    {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        CommonUtils.cancelNotification(activity, action);
        activity.finish();
    }
}

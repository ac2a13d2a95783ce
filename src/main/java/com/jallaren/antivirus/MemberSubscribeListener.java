/*
 * On a button click, starts MemberActivity from the dialog's activity with startSubscribe set to
 * true and clientScenceId set to 119. It then cancels the notification for dialogType and finishes
 * the DialogActivity, so the new activity is launched before finish is called.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.common.CommonUtils;

class MemberSubscribeListener implements DialogInterface.OnClickListener {

    final DialogActivity activity;
    final int dialogType;

    MemberSubscribeListener(DialogActivity activity, int type) {
        this.activity = activity;
        this.dialogType = type;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent(activity, MemberActivity.class);
        intent.putExtra("startSubscribe", true);
        intent.putExtra("clientScenceId", 119);
        activity.startActivity(intent);
        CommonUtils.cancelNotification(activity, dialogType);
        activity.finish();
    }
}

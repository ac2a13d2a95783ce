package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

class WaitingCancelListener2 implements DialogInterface.OnCancelListener {

    final WaitingActivity activity;

    WaitingCancelListener2(WaitingActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling only ends the activity, with no cleanup or toast.
     */
    @Override
    public void onCancel(DialogInterface arg0) {
        activity.finishActivity();
    }

}

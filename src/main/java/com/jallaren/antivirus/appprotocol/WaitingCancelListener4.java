package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class WaitingCancelListener4 implements DialogInterface.OnCancelListener {

    final WaitingActivity activity;

    WaitingCancelListener4(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Unlike the plain cancel listeners, this one cleans up and shows the cancel toast before
        // finishing.
        activity.cleanup();
        activity.showToastById(R.string.cancle);
        activity.finishActivity();
    }

}

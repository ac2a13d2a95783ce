package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

class FinishClickListener2 implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    FinishClickListener2(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Ends the activity without closing the monthly payment or cleaning up.
        activity.finishActivity();
    }

}

package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class ErrorDismissListener implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    ErrorDismissListener(WaitingActivity activity) {
        this.activity = activity;
    }

    /**
     * Any button runs the same cleanup, toast and finish sequence as a cancel.
     */
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.cleanup();
        activity.showToastById(R.string.cancle);
        activity.finishActivity();
    }

}

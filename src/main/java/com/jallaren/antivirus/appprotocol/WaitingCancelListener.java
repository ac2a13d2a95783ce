package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

class WaitingCancelListener implements DialogInterface.OnCancelListener {

    final WaitingActivity activity;

    WaitingCancelListener(WaitingActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling ends the activity with no cleanup, toast or logging.
     */
    @Override
    public void onCancel(DialogInterface arg0) {
        activity.finishActivity();
    }

}

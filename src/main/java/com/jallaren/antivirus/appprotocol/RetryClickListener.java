package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    RetryClickListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Any button shows prompt 10 through the activity.
        activity.showPrompt(10, null);
    }

}

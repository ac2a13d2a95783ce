package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

class RetryThreatClickListener implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    RetryThreatClickListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // A positive threatCount is reused as the prompt to show again. Zero or less ends the
        // activity.
        if (activity.currentResult().threatCount > 0) {
            activity.showPrompt(activity.currentResult().threatCount, null);
        } else {
            activity.finishActivity();
        }
    }

}

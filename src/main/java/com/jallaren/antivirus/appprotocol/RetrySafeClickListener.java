package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

class RetrySafeClickListener implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    RetrySafeClickListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Works like the threat variant but uses safeCount: a positive value repeats that prompt,
        // otherwise the activity finishes.
        if (activity.currentResult().safeCount > 0) {
            activity.showPrompt(activity.currentResult().safeCount, null);
        } else {
            activity.finishActivity();
        }
    }

}

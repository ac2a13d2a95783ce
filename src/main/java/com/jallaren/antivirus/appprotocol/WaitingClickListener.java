package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

class WaitingClickListener implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    WaitingClickListener(WaitingActivity activity) {
        this.activity = activity;
    }

    /**
     * Any button closes the activity. The button index is ignored.
     */
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.finishActivity();
    }

}

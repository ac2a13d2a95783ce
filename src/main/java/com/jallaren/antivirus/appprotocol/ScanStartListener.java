package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

class ScanStartListener implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    ScanStartListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Any button shows prompt 9. The button index is ignored.
        activity.showPrompt(9, null);
    }

}

package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

class UpgradeConfirmListener implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    UpgradeConfirmListener(WaitingActivity activity) {
        this.activity = activity;
    }

    /**
     * cloudName is stored as the pending text before prompt 12 is shown, so that prompt can read
     * it.
     */
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        ProtocolResponse info = activity.currentResult();

        activity.pendingText = info.cloudName;
        activity.showPrompt(12, null);
    }

}

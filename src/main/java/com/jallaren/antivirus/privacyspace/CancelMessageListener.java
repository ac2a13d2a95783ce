package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class CancelMessageListener implements DialogInterface.OnCancelListener {
    final PrivacySpaceActivity activity;

    CancelMessageListener(PrivacySpaceActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling only shows a toast; nothing is undone.
     */
    public void onCancel(DialogInterface dialog) {
        this.activity.showToast(2131428513);
    }
}

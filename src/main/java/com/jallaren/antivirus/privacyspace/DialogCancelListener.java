/*
 * Cancelling the dialog removes managed dialog 1 from the activity, so the next showDialog(1)
 * builds it again instead of reusing the old one.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PrivacySpaceActivity activity;

    DialogCancelListener(PrivacySpaceActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.removeDialog(1);
    }
}

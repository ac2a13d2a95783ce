/*
 * When the dialog it is attached to is cancelled, for example with the back key, a fixed toast is
 * shown through PrivacySpaceActivity.showToast.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class CancelMessageListener implements DialogInterface.OnCancelListener {
    final PrivacySpaceActivity activity;

    CancelMessageListener(PrivacySpaceActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.showToast(R.string.cancel_message_listener_04a1);
    }
}

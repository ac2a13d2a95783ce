/*
 * Dismissing the progress dialog sets paused on the conversation, which DeleteSmsTask checks after
 * each row to stop and choose its partial-count toast.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final DeleteSmsTask task;

    DismissListener(DeleteSmsTask deleteSmsTask) {
        this.task = deleteSmsTask;
    }

    public void onDismiss(DialogInterface dialog) {
        this.task.conversation.paused = true;
    }
}

/*
 * Timer task that ends the privacy space once PrivacySpaceActivity is no longer the top activity:
 * it stops the payment service, shows pending notifications and calls ExitSpaceHandler.exitSpace.
 * It runs on the Timer's own thread, not the UI thread.
 */
package com.jallaren.antivirus.privacyspace;

import com.jallaren.android.FileUtils;

import java.util.TimerTask;

class ExitCheckTask extends TimerTask {
    final PrivacySpaceActivity activity;

    ExitCheckTask(PrivacySpaceActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The check compares against the class's full name written as a string, so renaming or
        // moving the class breaks it.
        if (!FileUtils.isTopActivity(this.activity.context, "com.jallaren.antivirus.privacyspace.PrivacySpaceActivity")) {
            this.activity.stopPaymentService();
            this.activity.showPendingNotifications();
            ExitSpaceHandler.exitSpace();
        }
    }
}

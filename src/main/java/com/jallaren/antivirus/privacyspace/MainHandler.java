/*
 * Handler for PrivacySpaceActivity that refreshes the list on message code 100 and ignores every
 * other code; it runs on the looper of the thread that created it.
 */
package com.jallaren.antivirus.privacyspace;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final PrivacySpaceActivity activity;

    MainHandler(PrivacySpaceActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                this.activity.refreshList();
                return;
            default:
                return;
        }
    }
}

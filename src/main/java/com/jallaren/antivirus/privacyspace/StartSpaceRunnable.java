package com.jallaren.antivirus.privacyspace;

import android.content.Context;

class StartSpaceRunnable implements Runnable {
    final PrivacyConversation owner;

    StartSpaceRunnable(PrivacyConversation owner) {
        this.owner = owner;
    }

    /**
     * Cancels the notification using the owner's application context.
     */
    @Override
    public void run() {
        PrivacySpaceActivity.cancelNotification((Context) this.owner.appContext);
    }
}

/*
 * Runnable that cancels the privacy space notification, using the owner's application context,
 * whenever it runs.
 */
package com.jallaren.antivirus.privacyspace;

class StartSpaceRunnable implements Runnable {
    final PrivacyConversation owner;

    StartSpaceRunnable(PrivacyConversation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PrivacySpaceActivity.cancelNotification(this.owner.appContext);
    }
}

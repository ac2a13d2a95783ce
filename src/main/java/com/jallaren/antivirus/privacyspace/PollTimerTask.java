/*
 * Timer task that dismisses the target popup when the timer runs it.
 */
package com.jallaren.antivirus.privacyspace;

import java.util.TimerTask;

class PollTimerTask extends TimerTask {

    final AutoDismissPopup target ;
    PollTimerTask(AutoDismissPopup target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.dismiss();
    }
}

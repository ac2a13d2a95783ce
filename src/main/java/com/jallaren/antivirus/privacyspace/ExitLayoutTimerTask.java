/*
 * Timer task that calls the layout's exit listener if one is set. It runs on the Timer's thread,
 * not the UI thread.
 */
package com.jallaren.antivirus.privacyspace;

import java.util.TimerTask;

class ExitLayoutTimerTask extends TimerTask {
    final TimerExitLayout layout;

    ExitLayoutTimerTask(TimerExitLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void run() {
        if (this.layout.exitListener != null) {
            this.layout.exitListener.onAction();
        }

    }
}

/*
 * Each timer run sends an empty message 1 to the activity's handler, so the work runs on that
 * handler's thread.
 */
package com.jallaren.antivirus.ui;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final SystemOptimizationActivity activity;

    ProgressTimerTask(SystemOptimizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(1);
    }
}

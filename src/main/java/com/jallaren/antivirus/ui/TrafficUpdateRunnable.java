/*
 * Finishes a memory clean on the activity. It turns the needle back by delta degrees (120 with
 * delta 30 ends at 90), restarts the refresh timer, records the clean time and clears optimizing.
 */
package com.jallaren.antivirus.ui;

import com.jallaren.antivirus.taskmanager.DialogActivity;

class TrafficUpdateRunnable implements Runnable {
    final MemoryCleanTask outer;
    final float delta;

    TrafficUpdateRunnable(MemoryCleanTask outer, float delta) {
        this.outer = outer;
        this.delta = delta;
    }

    @Override
    public void run() {
        this.outer.activity.rotateNeedle(this.outer.activity.currentDegree, this.outer.activity.currentDegree - this.delta);
        this.outer.activity.startRefreshTimer();
        DialogActivity.lastCleanTime = System.currentTimeMillis();
        this.outer.activity.optimizing = false;
    }
}

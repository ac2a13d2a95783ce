/*
 * On each message, unless an optimization is running, refreshes the memory text and turns the
 * needle to the used share of memory on a 0 to 180 degree scale.
 */
package com.jallaren.antivirus.ui;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.settings.SystemUtil;

class UsedDegreeHandler extends Handler {
    final SystemOptimizationActivity activity;

    UsedDegreeHandler(SystemOptimizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!this.activity.optimizing) {
            this.activity.updateMemoryText();
            long availableMemory = SystemUtil.getAvailMemory(this.activity.getApplicationContext());
            // For example, 2000 MB total with 500 MB free gives 1500 * 180 / 2000 = 135 degrees.
            float usedDegreeAfter = (this.activity.totalMemory - availableMemory) * 180L / this.activity.totalMemory;
            System.out.println("usedDegreeAfter =" + usedDegreeAfter);
            this.activity.rotateNeedle(this.activity.currentDegree, usedDegreeAfter);
        }
    }
}

/*
 * On click, writes event code EVENT_2202 to the antivirus log, then starts the clean on the owning
 * optimization activity.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class OptimizeClickListener implements View.OnClickListener {
    final SystemOptimizationActivity activity;

    OptimizeClickListener(SystemOptimizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AvLogWriter.writeLog(EventCodes.EVENT_2202);
        this.activity.startClean();
    }
}

/*
 * Click handler that writes a type-120 log entry carrying the app's files directory and calls
 * AppLauncher.sendCommand11 with false. It records event 1401 both through EventCodes.reportEvent
 * and in the local log.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AvLogWriter;

/**
 * 病毒预报 按钮监听
 */
class VirusForecastActivityClickListener implements View.OnClickListener {
    final VirusForecastActivity activity;

    VirusForecastActivityClickListener(VirusForecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        LogDatabase.writeTypeLog(
                120,
                "",
                activity.getFilesDir().getPath());
        AppLauncher.sendCommand11(activity, false);
        EventCodes.reportEvent(EventCodes.EVENT_1401);
        AvLogWriter.writeLog(EventCodes.EVENT_1401);
    }
}

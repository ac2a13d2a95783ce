package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

/**
 * onClick - shows the progress dialog, starts the task and writes a log entry.
 */
class ScanConfirmListener implements DialogInterface.OnClickListener {
    final ApkInfoActivity activity;

    ScanConfirmListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress dialog is shown before the task starts, and the log entry is written
        // whatever the task's outcome.
        activity.showDialog(4);
        (new ApkDeleteTask(activity)).execute();
        AvLogWriter.writeLog(EventCodes.EVENT_2705);
    }

}

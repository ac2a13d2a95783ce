/*
 * Runs on a worker thread started by DialogActivity for task code 1: it kills all tasks, waits 1.5
 * s, measures how much available memory rose in whole MB, then posts a runnable to the main thread
 * 1.5 s later that shows the summary and closes the activity, and records the clean time and an
 * event log entry.
 */
package com.jallaren.antivirus.taskmanager;

import android.os.Handler;
import android.os.Looper;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SystemUtil;

class CleanResultRunnable implements Runnable {
    final DialogActivity activity;

    CleanResultRunnable(DialogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        long oldValue = SystemUtil.getAvailMemory(activity.getApplicationContext());
        int killCount = SystemUtil.killAllTasks(activity);
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long newValue = SystemUtil.getAvailMemory(activity.getApplicationContext());
        // Each reading is floored to whole MB before subtracting, e.g. 200.9 MB then 202.1 MB
        // gives 202 - 200 = 2.
        long memoryAvailable = newValue / 1048576L - oldValue / 1048576L;
        // A zero or negative gain is reported as 1 MB.
        if (memoryAvailable <= 0L) {
            memoryAvailable = 1L;
        }
        String msg = activity.getString(R.string.kill_summary, new Object[] { Integer.valueOf(killCount),
                Long.valueOf(memoryAvailable) });
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedFinishRunnable(this, msg), 1500L);
        DialogActivity.lastCleanTime = System.currentTimeMillis();
        EventCodes.reportEventWithTwoValues(EventCodes.EVENT_2201, String.valueOf(killCount), String.valueOf(memoryAvailable));
        AvLogWriter.writeLog(EventCodes.EVENT_2201, String.valueOf(killCount), String.valueOf(memoryAvailable));
    }

}

/*
 * Worker-thread clean for task code 2: kills all tasks, takes the available-memory gain in whole
 * MB (each reading floored, at least 1) with no wait between readings, and toasts the summary on
 * the UI thread without closing the activity.
 */
package com.jallaren.antivirus.taskmanager;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.SystemUtil;

class CleanSummaryRunnable implements Runnable {
    final DialogActivity activity;

    CleanSummaryRunnable(DialogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        long oldValue = SystemUtil.getAvailMemory(activity.getApplicationContext());
        int killCount = SystemUtil.killAllTasks(activity);
        long newValue = SystemUtil.getAvailMemory(activity.getApplicationContext());
        long memoryAvailable = newValue / 1048576L - oldValue / 1048576L;
        if (memoryAvailable <= 0L) {
            memoryAvailable = 1L;
        }
        String msg = activity.getString(R.string.kill_summary, new Object[] { Integer.valueOf(killCount),
                Long.valueOf(memoryAvailable) });
        activity.runOnUiThread(new ToastMessageRunnable(this, msg));
    }

}

/*
 * Frees memory from the shortcut screen. It kills background tasks, waits, and measures how much
 * available memory grew. It then reports and logs the task count and the megabytes gained. Finally
 * it hands the result text to the UI thread through ToastRunnable.
 */
package com.jallaren.antivirus;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SystemUtil;

class MemoryReleaseTask implements Runnable
{
    final ShortCutActivity activity;

    MemoryReleaseTask(ShortCutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        long beforeSize = SystemUtil.getAvailMemory(activity.getApplicationContext());
        final int length = SystemUtil.killAllTasks(activity);
        try
        {
            // Gives the killed processes time to release memory before the second reading.
            Thread.sleep(2500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        long afterSize = SystemUtil.getAvailMemory(activity.getApplicationContext());

        // Each reading is converted to whole megabytes separately; for example, 512 MB before and
        // 530 MB after gives m = 18.
        long freeMemory = afterSize / 1048576L;
        long m = (freeMemory-(beforeSize / 1048576L));
        // A zero or negative gain is shown as 1 MB, so the message never reports nothing freed.
        if(m <=0)
        {
            m = 1;
        }
        final String text = activity.getString(R.string.clean_pop_title, length, m);

        EventCodes.reportEventWithTwoValues(EventCodes.shortcutClean, String.valueOf(length), String.valueOf(m));
        AvLogWriter.writeLog(EventCodes.shortcutClean, String.valueOf(length), String.valueOf(m));

        // The toast, animation stop and finish must run on the UI thread, so they are posted
        // instead of called here.
        activity.runOnUiThread(new ToastRunnable(this, text));
        // reset last clean time
        com.jallaren.antivirus.taskmanager.DialogActivity.lastCleanTime = System.currentTimeMillis();
    }
}

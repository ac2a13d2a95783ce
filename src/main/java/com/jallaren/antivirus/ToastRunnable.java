/*
 * Runs on the UI thread after MemoryReleaseTask. It shows the result message, stops the shortcut
 * activity's frame animation, finishes that activity and stamps the last clean time again.
 */
package com.jallaren.antivirus;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
    final MemoryReleaseTask task;
    final String message;

    ToastRunnable(MemoryReleaseTask task, String message)
    {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run()
    {
        Toast.makeText(task.activity.getApplicationContext(), message, Toast.LENGTH_LONG)
                .show();
        task.activity.frameAnimation.stop();
        task.activity.finish();
        // reset last clean time
        com.jallaren.antivirus.taskmanager.DialogActivity.lastCleanTime = System.currentTimeMillis();
    }
}

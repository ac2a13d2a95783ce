package com.jallaren.antivirus.taskmanager;

import android.widget.Toast;

import com.jallaren.antivirus.widget.AvWidget;

/**
 * Runs on the UI thread. It waits 1.5 s, toasts the summary, refreshes the widget, then closes the
 * dialog activity.
 */
class DelayedFinishRunnable implements Runnable {
    final CleanResultRunnable owner;
    final String text;

    DelayedFinishRunnable(CleanResultRunnable owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void run() {
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Toast.makeText(owner.activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        AvWidget.updateWidgetList(owner.activity.getApplicationContext(), false);
        owner.activity.finish();
        // The time is stamped again here, after finish.
        DialogActivity.lastCleanTime = System.currentTimeMillis();
    }
}

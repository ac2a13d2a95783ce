package com.jallaren.antivirus.taskmanager;

import android.widget.Toast;

import com.jallaren.antivirus.widget.AvWidget;

/**
 * Runs on the UI thread, posted 1.5 s after the clean. It toasts the summary, refreshes the
 * widget, then closes the dialog activity.
 */
class DelayedFinishRunnable implements Runnable {
    final CleanResultRunnable owner;
    final String text;

    DelayedFinishRunnable(CleanResultRunnable owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void run() {
        Toast.makeText(owner.activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        AvWidget.updateWidgetList(owner.activity.getApplicationContext(), false);
        owner.activity.finish();
        // The time is stamped again here, after finish.
        DialogActivity.lastCleanTime = System.currentTimeMillis();
    }
}

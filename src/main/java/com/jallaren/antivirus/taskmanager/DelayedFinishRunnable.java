package com.jallaren.antivirus.taskmanager;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jallaren.antivirus.widget.AvWidget;

/**
 * Runs on the UI thread. It waits 1.5 s, toasts the summary, refreshes the widget, then closes the
 * dialog activity.
 */
class DelayedFinishRunnable implements Runnable {
    final CleanResultRunnable owner;
    final String text;
    private boolean delayed;

    DelayedFinishRunnable(CleanResultRunnable owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void run() {
        if (!delayed) {
            delayed = true;
            new Handler(Looper.getMainLooper()).postDelayed(this, 1500L);
            return;
        }
        Toast.makeText(owner.activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        AvWidget.updateWidgetList(owner.activity.getApplicationContext(), false);
        owner.activity.finish();
        // The time is stamped again here, after finish.
        DialogActivity.lastCleanTime = System.currentTimeMillis();
    }
}

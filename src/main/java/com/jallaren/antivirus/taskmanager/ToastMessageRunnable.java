/*
 * Shows the clean summary as a short toast with the owning runnable's activity context; the
 * summary clean posts it to the UI thread.
 */
package com.jallaren.antivirus.taskmanager;

import android.widget.Toast;

class ToastMessageRunnable implements Runnable {
    final CleanSummaryRunnable owner;
    final String text;

    ToastMessageRunnable(CleanSummaryRunnable owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void run() {
        Toast.makeText(owner.activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}

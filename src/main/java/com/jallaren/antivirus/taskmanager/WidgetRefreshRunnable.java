/*
 * Refreshes the widget list with flag true on a worker thread that DialogActivity starts before
 * its clean.
 */
package com.jallaren.antivirus.taskmanager;

import com.jallaren.antivirus.widget.AvWidget;

class WidgetRefreshRunnable implements Runnable {
    final DialogActivity activity;

    WidgetRefreshRunnable(DialogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AvWidget.updateWidgetList(activity.getApplicationContext(), true);
    }
}

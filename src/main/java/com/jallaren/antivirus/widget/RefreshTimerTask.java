/*
 * TimerTask that refreshes the widget on each run. It runs on the Timer's background thread, not
 * the UI thread.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {    
    private Context context;
    
    public RefreshTimerTask (Context context) {
        this.context = context;
    }
    
    public void run() {
        AvWidget.refreshWidget(context);
    }
}

/*
 * On any message, hands the activity's item list to its monitor as the events list. It does
 * nothing while either of them is still null.
 */
package com.jallaren.antivirus.ui;

import android.os.Handler;
import android.os.Message;

class FirewallListHandler extends Handler {
    final FirewallMain activity;

    FirewallListHandler(FirewallMain activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.monitor == null || this.activity.items == null)
            return;
        this.activity.monitor.events = this.activity.items;
    }
}

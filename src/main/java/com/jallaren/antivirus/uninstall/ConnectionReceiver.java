/*
 * Receiver registered by UninstallClickListener. On a matching broadcast it drops the queued
 * 15-second run of the activity's finish task and posts that task to run at once.
 */
package com.jallaren.antivirus.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectionReceiver extends BroadcastReceiver {
    
    final UninstallClickListener owner;
    
    ConnectionReceiver(UninstallClickListener owner)
    {
        this.owner = owner;
    }
    
    public void onReceive(Context context, Intent intent) {
        owner.activity.handler.removeCallbacks(owner.activity.finishTask);
        owner.activity.handler.post(owner.activity.finishTask);
    }
    
}

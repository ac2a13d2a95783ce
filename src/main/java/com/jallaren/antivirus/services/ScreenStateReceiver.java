package com.jallaren.antivirus.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallaren.antivirus.settings.DebugLog;

/**
 * Forwards screen on/off broadcasts to MainService as numbered commands. It is registered and
 * unregistered only through ScreenReceiverManager.
 */
class ScreenStateReceiver extends BroadcastReceiver {
    final ScreenReceiverManager owner;

    ScreenStateReceiver(ScreenReceiverManager screenreceivermanager) {
        owner = screenreceivermanager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.equals accepts a null action, so an intent without an action matches neither
        // branch and is ignored.
        if (TextUtils.equals(action, "android.intent.action.SCREEN_OFF")) {
            context.startService(MainService.createCommandIntent(context, 31));
            DebugLog.logDebug("AvService", "ACTION_SCREEN_OFF");
        }
        else if (TextUtils.equals(action, "android.intent.action.SCREEN_ON")) {
            context.startService(MainService.createCommandIntent(context, 30));
            DebugLog.logDebug("AvService", "ACTION_SCREEN_ON");
        }
    }
}

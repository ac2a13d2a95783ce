package com.jallaren.antivirus.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Owns at most one ScreenStateReceiver on the given context. Repeated register or unregister calls
 * do nothing extra.
 */
public class ScreenReceiverManager {
    private Context context;
    private boolean registered;
    private BroadcastReceiver receiver;

    public ScreenReceiverManager(Context context1) {
        receiver = null;
        registered = false;
        context = context1;
    }

    public void register() {
        // Registering only when both fields show inactive keeps registered and receiver in step.
        if (!registered && receiver == null) {
            IntentFilter intentfilter = new IntentFilter("android.intent.action.SCREEN_ON");
            intentfilter.addAction("android.intent.action.SCREEN_OFF");
            receiver = new ScreenStateReceiver(this);
            context.registerReceiver(receiver, intentfilter);
            registered = true;
        }
    }

    /**
     * The receiver is unregistered from the same context that registered it. Calling this before
     * register is a no-op.
     */
    public void unregister() {
        if (registered && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            registered = false;
        }
    }
}

/*
 * Controls two process-wide hooks for the privacy space: the PrivateCallMonitor instance and one
 * SmsFilterService registered with SmsInterceptor. Both are kept in static fields, so every
 * manager instance and every static method act on the same pair. Building a new manager removes
 * the previous filter and registers a fresh one. handleIntent turns the integer extra
 * PrivacySpaceCommand into a register, unregister, start or stop call.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;

public class PrivacySpaceManager {
    private static PrivateCallMonitor monitor;
    private static SmsFilterService listener;
    private Context context;

    public PrivacySpaceManager(Context context) {
        this.context = context;

        monitor =  PrivateCallMonitor.getInstance(context);

        // The previous filter is removed before the new one is added, so it does not stay
        // registered alongside its replacement.
        if (listener != null) {
            SmsInterceptor.getInstance(context).removeFilter(listener);
        }
        listener = new SmsFilterService(context, true);
        SmsInterceptor.getInstance(context).addFilter(listener);
    }

    public static void stopMonitoring() {
        if (monitor != null) {
            monitor.unregisterObserver();
        }
    }

    public static void unregisterListener(Context context) {
        SmsInterceptor.getInstance(context).removeFilter(listener);
    }

    public static void startMonitoring() {
        if (monitor != null) {
            // Stop is called before register, so each start begins from an unregistered monitor.
            PrivacySpaceManager.stopMonitoring();
            monitor.registerObserver();
        }
    }

    public static void registerListener(Context context) {
        if (listener != null) {
            SmsInterceptor.getInstance(context).addFilter(listener);
        }
    }

    /**
     * Commands 1 to 4 map to register filter, unregister filter, start monitor and stop monitor.
     * Any other value does nothing, including the default 0 used when the intent lacks the extra.
     */
    public void handleCommand(int command) {
        switch (command) {
        case 1:
            PrivacySpaceManager.registerListener(this.context);
            break;
        case 2:
            PrivacySpaceManager.unregisterListener(this.context);
            break;
        case 3:
            PrivacySpaceManager.startMonitoring();
            break;
        case 4:
            PrivacySpaceManager.stopMonitoring();
            break;
        default:
            break;
        }
    }

    public void handleIntent(Intent intent) {
        this.handleCommand(intent.getIntExtra(
                "PrivacySpaceCommand", 0));
    }

    /**
     * Only isTime decides the stored value: false stores isPrivacyOpen as true, and true stores it
     * as false.
     */
    public void setPrivacyOpen(boolean isTime, boolean isAlert) {
        PrefsWrapper settings = AppPrefs2.getInstance2(context).privacySpacePrefs;
        if (!isTime) {
            settings.setBoolean(PrivacyKey.isPrivacyOpen, true);
        } else {
            settings.setBoolean(PrivacyKey.isPrivacyOpen, false);
        }
    }
}

/*
 * Posted finish step of the uninstall screen. It unregisters the broadcast receiver if one is set,
 * dismisses the progress dialog, deletes the shortcuts and finishes the activity.
 */
package com.jallaren.antivirus.uninstall;

class FinishRunnable implements Runnable {
    
    final UninstallProtectActivity activity;
    
    FinishRunnable(UninstallProtectActivity activity)
    {
        this.activity = activity;
    }
    
    public void run() {
        if (activity.connReceiver != null) {
            activity.unregisterReceiver(activity.connReceiver);
        }
        activity.dismissProgress();
        activity.removeOwnShortcuts();
        activity.finish();
        
    }
    
}

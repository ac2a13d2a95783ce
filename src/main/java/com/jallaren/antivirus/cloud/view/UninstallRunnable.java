/*
 * Runs off the UI thread and asks the system to uninstall each package collected by
 * CloudMonitorVirusTip, sending one ACTION_DELETE intent per name.
 */
package com.jallaren.antivirus.cloud.view;

import java.util.ArrayList;

class UninstallRunnable implements Runnable {
    final CloudMonitorVirusTip activity;
    final ArrayList<String> packageNames;

    UninstallRunnable(CloudMonitorVirusTip mainActivity) {
        activity = mainActivity;
        packageNames = (ArrayList<String>) mainActivity.packageNames;
    }

    public void run() {
        for (String packageName : packageNames) {
            activity.uninstallPackage(packageName, activity.getBaseContext());
        }
    }
}

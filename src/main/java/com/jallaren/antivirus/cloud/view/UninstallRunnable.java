package com.jallaren.antivirus.cloud.view;

import java.util.ArrayList;

class UninstallRunnable implements Runnable {
    final CloudMonitorVirusTip activity;

    UninstallRunnable(CloudMonitorVirusTip mainActivity) {
        activity = mainActivity;
    }

    public void run() {
        // Only package name strings are ever added to packageNames in onCreate, so this cast
        // holds.
        for (String packageName : (ArrayList<String>) activity.packageNames) {
            activity.uninstallPackage(packageName, activity.getBaseContext());
        }
    }
}

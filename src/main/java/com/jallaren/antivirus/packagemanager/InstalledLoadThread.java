/*
 * Loads the installed-package data for PackageInstalledActivity off the UI thread. It sets the
 * activity's paused flag before calling collectPackageInfo.
 */
package com.jallaren.antivirus.packagemanager;

class InstalledLoadThread extends Thread {

    final PackageInstalledActivity activity;

    InstalledLoadThread(PackageInstalledActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();

        activity.paused = true;
        activity.collectPackageInfo();
    }
}

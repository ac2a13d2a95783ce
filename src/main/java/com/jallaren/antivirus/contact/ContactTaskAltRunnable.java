/*
 * Runnable that calls releaseUploader on its CloudBackupTask when run, on whichever thread runs
 * it.
 */
package com.jallaren.antivirus.contact;

class ContactTaskAltRunnable implements Runnable {

    final CloudBackupTask controller;

    ContactTaskAltRunnable(CloudBackupTask task) {
        controller = task;
    }

    @Override
    public void run() {
        controller.releaseUploader();
    }
}

/*
 * Runnable that only calls releaseUploader on the CloudBackupTask it was built with.
 */
package com.jallaren.antivirus.contact;

class ContactTaskRunnable implements Runnable {

    final CloudBackupTask controller;

    ContactTaskRunnable(CloudBackupTask task) {
        controller = task;
    }

    @Override
    public void run() {
        controller.releaseUploader();
    }
}

/*
 * Builds a VcardExportWorker from the controller's networkPath, appContext and handler, and starts
 * it each time run is called.
 */
package com.jallaren.antivirus.contact;

class WorkerStartRunnable implements Runnable {

    final CloudBackupTask controller;

    WorkerStartRunnable(CloudBackupTask task) {
        controller = task;
    }

    @Override
    public void run() {

        VcardExportWorker worker = new VcardExportWorker(controller.networkPath, controller.appContext, controller.handler);
        worker.start();
    }
}

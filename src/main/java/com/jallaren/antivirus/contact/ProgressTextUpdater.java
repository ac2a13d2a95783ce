/*
 * Runnable posted to a handler that shows the worker's exported count over the total, such as
 * 12/40, in the dialog's count view.
 */
package com.jallaren.antivirus.contact;

class ProgressTextUpdater implements Runnable {
    final VcardExportWorker task;
    final int total;


    ProgressTextUpdater(VcardExportWorker vcardExportWorker, int total) {
        task = vcardExportWorker;
        this.total = total;
    }

    @Override
    public void run() {
        task.listener.getCountView().setText(task.exportedCount + "/" + total);
    }
}

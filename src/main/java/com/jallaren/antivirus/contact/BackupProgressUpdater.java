/*
 * Shows export progress in the export task's count view as "exported/max", e.g. "3/10". The count
 * is read when the runnable runs, while max is fixed at construction.
 */
package com.jallaren.antivirus.contact;

/** Sub task to update UI */
class BackupProgressUpdater implements Runnable {

    final VcardExportTask owner;
    final int max;

    BackupProgressUpdater(VcardExportTask backup, int max) {
        this.owner = backup;
        this.max = max;
    }

    public void run() {
        owner.listener.getCountView().setText(
                owner.exportedCount + "/" + max);
    }
}

/*
 * Builds a VcardExportTask on the owner's backup file base, handler and pending data. It stores
 * the task in owner.workerTask, then starts it.
 */
package com.jallaren.antivirus.contact;

/** Sub task to hold backup process. */
class ServerBackupStarter implements Runnable {
    final ServerBackupDoing owner;
    
    ServerBackupStarter(ServerBackupDoing backup) {
        this.owner = backup;
    }
    
    public void run() {
        owner.workerTask = new VcardExportTask(owner.backupFileBase, owner, owner.uiHandler, owner.pendingData);
        owner.workerTask.start();
    }
}

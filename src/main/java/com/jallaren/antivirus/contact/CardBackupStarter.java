/*
 * Builds a VcardExportTask from the owner's storage path, UI handler and pending data, then starts
 * it. The task is stored in owner.backupTask before it starts, so the owner can reach it.
 */
package com.jallaren.antivirus.contact;

/** Sub task to hold the starting process. */
class CardBackupStarter implements Runnable {
    final CardBackupDoing owner;
    
    CardBackupStarter(CardBackupDoing backup) {
        this.owner = backup;
    }
    
    public void run() {
        owner.backupTask = new VcardExportTask(
                owner.storagePath,
                owner,
                owner.uiHandler,
                owner.pendingData);
        owner.backupTask.start();
    }
}

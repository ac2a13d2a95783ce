/*
 * Builds a VCardImporter over the restore screen's downloaded file and uiHandler, with pendingData
 * as its progress dialog, stores it in workerTask and starts its thread.
 */
package com.jallaren.antivirus.contact;

class ServerRestoreStartRunnable implements Runnable{
	final ServerRestoreDoing doing;
    ServerRestoreStartRunnable(ServerRestoreDoing doing){
        this.doing = doing;
    }
    public void run() {
        doing.workerTask = new VCardImporter(
        		doing.downloadFileBase, 
        		doing,
        		doing.uiHandler, 
        		doing.pendingData);
        doing.workerTask.start();
    }
}

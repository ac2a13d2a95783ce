/*
 * Wraps owner.scanDirectory(path) in a Runnable, so a directory scan can be handed to a thread or
 * handler.
 */
package com.jallaren.antivirus.scan;

class ScanPathTask implements Runnable {
    final String path;
    final DelayedFileObserver owner;

    ScanPathTask(DelayedFileObserver obs, String path) {
        owner = obs;
        this.path = path;
    }

    public void run() {
        owner.scanDirectory(path);
    }

}

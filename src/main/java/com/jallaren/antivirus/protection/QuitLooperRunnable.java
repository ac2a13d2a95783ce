/*
 * Quits the looper behind the owner's workerHandler, which ends that message loop once this
 * runnable runs on it.
 */
package com.jallaren.antivirus.protection;

class QuitLooperRunnable implements Runnable {
    final ProtectionWatchThread owner;

    QuitLooperRunnable(ProtectionWatchThread owener) {
        this.owner = owener;
    }

    public void run() {
        this.owner.workerHandler.getLooper().quit();
    }
}

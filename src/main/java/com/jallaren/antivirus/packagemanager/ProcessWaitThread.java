package com.jallaren.antivirus.packagemanager;

final class ProcessWaitThread extends Thread {

    final Process process;

    final ListItemState owner;

    ProcessWaitThread(Process process, ListItemState owner) {

        this.process = process;
        this.owner = owner;
    }

    // Waits for the process to exit and hands its exit code to the owner
    @Override
    public void run() {

        try {
            // Blocks until the process exits. Its exit code goes into owner.position and selected
            // is cleared.
            int position = process.waitFor();
            // The lock is this thread object, not owner, so readers must lock the same object to
            // see both fields together. If interrupted, owner is left unchanged.
            synchronized (this) {
                owner.position = position;
                owner.selected = false;
            }

        } catch (InterruptedException e) {
        }

    }
}

/*
 * Deferred task that releases the update manager's checker and parameters when it runs on a
 * handler.
 */
package com.jallaren.antivirus.softupdate;

class CleanupRunnable implements Runnable
{
    final UpdateManager manager;

    CleanupRunnable(UpdateManager updateManager)
    {
        manager = updateManager;
    }

    @Override
    public void run() {
        manager.releaseChecker();
    }
}

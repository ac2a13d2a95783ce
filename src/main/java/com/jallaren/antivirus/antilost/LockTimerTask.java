/*
 * Timer task that ends location updates and then reports the last location fix held by the
 * manager.
 */
package com.jallaren.antivirus.antilost;

import java.util.TimerTask;

import com.jallaren.antivirus.settings.DebugLog;

class LockTimerTask extends TimerTask
{
    final AntiLostManager monitor;


    LockTimerTask(AntiLostManager lockMonitor)
    {  this.monitor = lockMonitor;
    }

    public void run()
    {  DebugLog.logDebug("AntiLost", "mTimer run()");
       monitor.stopLocating();
       monitor.sendLocation(monitor.lastLocation);
    }
}

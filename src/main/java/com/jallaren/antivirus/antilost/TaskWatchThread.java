/*
 * Watcher thread that polls the top running task once a second while the listener's flag is true.
 * It stops early when the emergency dialer comes to the front. In either case it then sends
 * message 103 to the listener's handler.
 */
package com.jallaren.antivirus.antilost;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

class TaskWatchThread extends Thread
{
    final UnlockClickListener monitor;

    TaskWatchThread(UnlockClickListener lockMonitor)
    {  this.monitor = lockMonitor;
    }

    public void run()
    {
        String taskName = "";

        // wait until the emergency dialer comes to the front
        while(monitor.flag == true)
        {
            ActivityManager manager = (ActivityManager)monitor.context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName componentInfo = manager.getRunningTasks(1).get(0).topActivity;
            taskName = componentInfo.getClassName();

            if(taskName.equalsIgnoreCase("com.android.phone.EmergencyDialer") == false)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch(InterruptedException e)
                {  e.printStackTrace();
                }
            }
            else
            {
                // Clears the lock screen's shared initialized flag once the dialer is on top.
                AntiLostLock.isInitialized = false;
                break;
            }
        }

        // Sent whether the loop broke on the dialer or ended because the flag became false.
        monitor.handler.sendEmptyMessage(103);
    }
}

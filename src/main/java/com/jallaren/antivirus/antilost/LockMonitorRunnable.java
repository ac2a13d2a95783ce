/*
 * Loop that, while the lock preference stays true, checks once per pass that the lock screen is
 * up. If no lock screen has registered its handler, it launches the lock activity; if one has but
 * its overlay is hidden, it asks that handler to show it again. Both actions are skipped during an
 * emergency call.
 */
package com.jallaren.antivirus.antilost;

import android.content.Intent;

import com.jallaren.antivirus.settings.AntiTheftKey;

class LockMonitorRunnable implements Runnable
{
    final AntiLostManager monitor;

    LockMonitorRunnable(AntiLostManager lockMonitor)
    {  this.monitor = lockMonitor;
    }

    public void run()
    {
        while(monitor.preferences.getBoolean(AntiTheftKey.lock, Boolean.valueOf(false)) == true)
        {
            // Exceptions are printed and the loop moves on to the next check.
            try
            {
                if(monitor.isNotInEmergencyCall() == true && AntiLostLock.callbackHandler == null)
                {
                    Intent  lockIntent = new Intent(monitor.context, AntiLostLock.class);
                    lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // A non-empty command message is passed to the lock screen as the usermsg
                    // extra.
                    if(monitor.commandMessage != null && monitor.commandMessage.length() > 0)
                    {
                        lockIntent.putExtra("usermsg", monitor.commandMessage);
                    }

                    monitor.context.startActivity(lockIntent);
                }
                else if(monitor.isNotInEmergencyCall() == true && AntiLostLock.isOverlayShown == false && AntiLostLock.callbackHandler != null)
                {
                	// Message 101 makes the lock screen's handler add its overlay again.
                	AntiLostLock.callbackHandler.sendEmptyMessage(101);
                }

                Thread.sleep(1000);
            }
            catch(Exception e)
            {  e.printStackTrace();
            }
        }
    }
}

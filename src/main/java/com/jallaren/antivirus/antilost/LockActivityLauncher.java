package com.jallaren.antivirus.antilost;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the demo lock screen for a demo command, unless one is already up. It waits a second
 * first, so a lock screen the demo page opened itself has registered its handler by then.
 */
class LockActivityLauncher implements Runnable
{
    final Context context;

    LockActivityLauncher(Context context)
    {  this.context = context;
    }

    public void run()
    {
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {  e.printStackTrace();
        }
        if (AntiLostLockExample.getHandler() == null)
        {
            Intent intent = new Intent(context, AntiLostLockExample.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

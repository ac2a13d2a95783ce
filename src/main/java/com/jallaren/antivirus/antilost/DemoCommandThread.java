/*
 * Background thread that, five seconds after being started, sends the main service a second
 * anti-lost demo command through the intro screen held by its listener.
 */
package com.jallaren.antivirus.antilost;

import android.content.Intent;

import com.jallaren.antivirus.services.MainService;

class DemoCommandThread extends Thread
{
    final RemoteIntroStartListener listener;

    DemoCommandThread(RemoteIntroStartListener startListener)
    {  this.listener = startListener;
    }

    public void run()
    {
        try
        {  sleep(5000);

            Intent  cmdIntent = MainService.createCommandIntent(listener.intro, 2);
            // Value 2 marks the follow-up step; RemoteIntroStartListener sends the same command
            // with value 1 just before starting this thread.
            cmdIntent.putExtra("AntiLostDemoCommand", 2);
            listener.intro.startService(cmdIntent);
        }
        catch(InterruptedException e)
        {  e.printStackTrace();
        }
    }
}

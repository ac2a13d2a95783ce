package com.jallaren.antivirus.antilost;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.jallaren.antivirus.services.MainService;

/**
 * Emergency-call button of the lock screens. It asks MainService to open the emergency dialer
 * (command 29) and watches, for up to a minute, until the dialer is in front, when the screen's
 * handler gets 103 and takes the overlay away.
 */
class UnlockClickListener implements android.view.View.OnClickListener
{
    final Context context;
    final Handler handler;
    /** True while TaskWatchThread waits for the dialer. */
    boolean flag;
    private Thread watcher;

    UnlockClickListener(Context context, boolean isShown, Handler handler)
    {
        this.context = context;
        this.handler = handler;
        this.flag = false;
    }

    public void onClick(View v)
    {
        context.startService(MainService.createCommandIntent(context, MainService.COMMAND_START_JALLAREN));
        if (handler != null && (watcher == null || !watcher.isAlive()))
        {
            flag = true;
            watcher = new TaskWatchThread(this);
            watcher.start();
            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                    flag = false;
                }
            }, 60000L);
        }
    }
}

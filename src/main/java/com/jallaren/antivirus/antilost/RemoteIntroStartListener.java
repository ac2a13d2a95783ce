/*
 * Dialog button handler that starts the demo: it sends the main service command 2 with demo step
 * 1, then starts DemoCommandThread to send step 2 five seconds later, and logs EVENT_1510 with
 * detail "1".
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AvLogWriter;

class RemoteIntroStartListener implements android.content.DialogInterface.OnClickListener
{
    final AntiLostRemoteIntro intro;

 RemoteIntroStartListener(AntiLostRemoteIntro introScreen)
    {  this.intro = introScreen;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Intent cmdIntent = MainService.createCommandIntent(intro, 2);
        cmdIntent.putExtra("AntiLostDemoCommand", 1);
        intro.startService(cmdIntent);

        // The thread reads the intro screen from this listener, which is why the listener passes
        // itself in.
        Thread locateFollowUp = new DemoCommandThread(this);
        locateFollowUp.start();

        AvLogWriter.writeLog(EventCodes.EVENT_1510, "1");
    }
}

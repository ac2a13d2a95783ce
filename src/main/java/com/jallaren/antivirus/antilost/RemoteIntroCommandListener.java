/*
 * Click handler on the remote intro screen that opens the command intro activity and writes
 * EVENT_1516; MainCommandIntroListener does the same from the main screen with EVENT_1514.
 */
package com.jallaren.antivirus.antilost;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class RemoteIntroCommandListener implements android.view.View.OnClickListener
{
    final AntiLostRemoteIntro intro;
    RemoteIntroCommandListener(AntiLostRemoteIntro introScreen)
    {  this.intro = introScreen;
    }

    public void onClick(View v)
    {
    	Intent intent = new Intent(intro, AntiLostCommandIntro.class);
        intro.startActivity(intent);
        AvLogWriter.writeLog(EventCodes.EVENT_1516);
    }
}

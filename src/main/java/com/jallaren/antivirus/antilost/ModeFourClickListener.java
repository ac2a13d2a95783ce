/*
 * Click handler that opens the main screen's remote intro with mode 4 and then writes EVENT_1513
 * to the log.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ModeFourClickListener implements android.view.View.OnClickListener
{
    final AntiLostMain myMainActivity;

    ModeFourClickListener(AntiLostMain mainScreen)
    {  this.myMainActivity = mainScreen;
    }

    public void onClick(View v)
    {
        myMainActivity.openRemoteIntro(4);
        AvLogWriter.writeLog(EventCodes.EVENT_1513);
    }
}
